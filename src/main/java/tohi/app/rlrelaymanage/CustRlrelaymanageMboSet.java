/*
 * Record set whose factory method creates CustRlrelaymanageMbo objects, so every record loaded
 * through this set is an instance of that class.
 */
package tohi.app.rlrelaymanage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustRlrelaymanageMboSet extends MboSet implements MboSetRemote
{

    public CustRlrelaymanageMboSet(MboServerInterface ms)
        throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new CustRlrelaymanageMbo(ms);
    }
}
