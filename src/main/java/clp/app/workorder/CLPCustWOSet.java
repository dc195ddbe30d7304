/*
 * Work order set that keeps all WOSet behaviour but builds each row as a CLPCustWO.
 */
package clp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.app.workorder.WOSet;
import psdi.util.MXException;

/**
 * Set whose rows are CLPCustWO.
 */
public class CLPCustWOSet extends WOSet implements MboSetRemote
{
    public CLPCustWOSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this factory for each new or fetched row, so every row of this set is a
     * CLPCustWO.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CLPCustWO(ms);
    }
}
