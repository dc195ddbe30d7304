/*
 * getMboInstance is the factory the MboSet base calls for each record, so every member of this set
 * is an RlshiftsMbo with its add and save logic.
 */
package tohi.app.rlshifts;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RlshiftsMboSet extends MboSet implements MboSetRemote {
	
	public RlshiftsMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
        return new RlshiftsMbo(mboSet);
    }
}
