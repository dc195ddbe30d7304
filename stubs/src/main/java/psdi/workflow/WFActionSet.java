// Stand-in for the host platform's API: the actions leaving a node; getAction picks the positive or
// the negative one.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WFActionSet extends MboSet implements WFActionSetRemote {
    public WFActionSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }

    /** The first action whose ISPOSITIVE matches; refused when the node has none. */
    public MboRemote getAction(boolean accepted) throws MXException, RemoteException {
        for (int i = 0; getMbo(i) != null; i++) {
            if (getMbo(i).getBoolean("ISPOSITIVE") == accepted) {
                return getMbo(i);
            }
        }
        throw new MXApplicationException("workflow", "NoAction", new Object[] {accepted});
    }
}
