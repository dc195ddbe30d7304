// Stand-in for the host platform's API: a node of a process.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WFNode extends Mbo implements WFNodeRemote {
    public WFNode(MboSet ms) throws RemoteException {
        super(ms);
    }

    public WFInstance getWFInstance() throws MXException, RemoteException {
        return null;
    }
}
