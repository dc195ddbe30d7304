/*
 * Supplies the set whose rows are summed onto their owner: whenever the framework needs a row
 * object for this set, getMboInstance returns a CustLoadopeningMbo, so each saved row runs the
 * recalculation.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustLoadopeningMboSet extends MboSet implements MboSetRemote
{
    /**
     * Constructor
     *
     * @throws RemoteException
     */
    public CustLoadopeningMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CustLoadopeningMbo(ms);
    }
}
