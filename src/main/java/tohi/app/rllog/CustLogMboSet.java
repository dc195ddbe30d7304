/*
 * Supplies the set for log records: getMboInstance returns a CustLogMbo for each row, so adding a
 * record through this set runs its child-row generation.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustLogMboSet extends MboSet implements MboSetRemote
{
    /**
     * Constructor
     *
     * @throws RemoteException
     */
    public CustLogMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CustLogMbo(ms);
    }
}
