// Stand-in for the host platform's API: the set that starts a process on a record.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;

public interface InitiateWorkflowMboSetRemote extends MboSetRemote {
    void setControlee(MboRemote target) throws MXException, RemoteException;

    MboRemote setup() throws MXException, RemoteException;

    void execute() throws MXException, RemoteException;

    WFInstanceRemote getInstance() throws MXException, RemoteException;
}
