// Stand-in for the host platform's API: a task node's definition (its app and time limit).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFTask extends Mbo {
    public WFTask(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** The node it was read through, else the node of the same process, revision and id. */
    public MboRemote getNode() throws MXException, RemoteException {
        return getOwner() instanceof WFNode ? getOwner()
                : getMboSet("$node", "WFNODE", "processname = :processname and processrev = :processrev and nodeid = :nodeid").getMbo(0);
    }
}
