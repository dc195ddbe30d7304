// Stand-in for the host platform's API: a workflow assignment.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WFAssignmentRemote extends MboRemote {
    boolean isActive() throws RemoteException, MXException;

    WFInstanceRemote getWFInstance() throws MXException, RemoteException;
}
