// Stand-in for the host platform's API: a running workflow instance.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WFInstanceRemote extends MboRemote {
    void completeWorkflowAssignment(String assignId, int actionId, String memo) throws MXException, RemoteException;

    boolean atStoppingPoint() throws MXException, RemoteException;

    MboRemote getControlledMbo() throws MXException, RemoteException;
}
