// Stand-in for the host platform's API: the actions leaving a node.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WFActionSetRemote extends MboSetRemote {
    MboRemote getAction(boolean accepted) throws MXException, RemoteException;
}
