/*
 * Request-for-quotation set that keeps all RFQSet behaviour but builds each row as a CLPRFQ.
 */
package clp.app.rfq;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.app.rfq.RFQSet;
import psdi.util.MXException;

/**
 * Set whose rows are CLPRFQ.
 */
public class CLPRFQSet extends RFQSet implements MboSetRemote
{
    public CLPRFQSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this for each new or fetched row, so every row of this set is a CLPRFQ.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CLPRFQ(ms);
    }
}
