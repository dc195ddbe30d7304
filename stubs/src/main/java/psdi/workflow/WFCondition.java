// Stand-in for the host platform's API: a condition of a node, read through that node.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFCondition extends Mbo {
    public WFCondition(MboSet ms) throws RemoteException {
        super(ms);
    }

    public MboRemote getNode() throws MXException, RemoteException {
        return getOwner();
    }

    public WFInstanceRemote getWFInstance() throws MXException, RemoteException {
        return ((WFNode) getOwner()).getWFInstance();
    }
}
