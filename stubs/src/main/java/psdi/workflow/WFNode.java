// Stand-in for the host platform's API: a node of a process (NODETYPE START, TASK or STOP).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFNode extends Mbo implements WFNodeRemote {
    public WFNode(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** The instance this node was read through (instance, its PROCESS, its NODES), or null. */
    public WFInstance getWFInstance() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        while (owner != null && !(owner instanceof WFInstance)) {
            owner = owner.getOwner();
        }
        return (WFInstance) owner;
    }
}
