/*
 * Supplies the set for these records: getMboInstance returns a CustRlcentShutMbo for each row, so
 * each record added through this set gets the latest SHIFTNUM filled in.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustRlcentShutMboSet extends MboSet implements MboSetRemote
{
    /**
     * Constructor
     *
     * @throws RemoteException
     */
    public CustRlcentShutMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CustRlcentShutMbo(ms);
    }
}
