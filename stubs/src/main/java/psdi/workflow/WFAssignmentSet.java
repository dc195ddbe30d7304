// Stand-in for the host platform's API: the assignment set; its records are the project's WFAssignment.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WFAssignmentSet extends MboSet {
    public WFAssignmentSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WFAssignment(ms);
    }

    public int getNextAssignID() throws MXException, RemoteException {
        return 0;
    }
}
