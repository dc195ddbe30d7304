// Stand-in for the host platform's API: a running workflow instance.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WFInstance extends Mbo implements WFInstanceRemote {
    public WFInstance(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void completeWorkflowAssignment(String assignId, int actionId, String memo) throws MXException, RemoteException {
    }

    public boolean atStoppingPoint() throws MXException, RemoteException {
        return true;
    }

    public MboRemote getControlledMbo() throws MXException, RemoteException {
        return null;
    }

    public void escalateAssignment(String assignId, String memo) throws MXException, RemoteException {
    }
}
