// Stand-in for the host platform's API: the set holding the record an assignment's instance controls.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class OwnerSet extends MboSet {
    public OwnerSet(Mbo assignment) throws MXException, RemoteException {
        super(null);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }
}
