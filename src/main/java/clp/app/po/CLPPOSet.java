/*
 * Purchase order set that keeps all POSet behaviour but builds each row as a CLPPO.
 */
package clp.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.app.po.POSet;
import psdi.util.MXException;

/**
 * Set whose rows are CLPPO.
 */
public class CLPPOSet extends POSet implements MboSetRemote
{
    public CLPPOSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The framework calls this for each new or fetched row, so returning CLPPO here puts that
     * class behind every row.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CLPPO(ms);
    }
}
