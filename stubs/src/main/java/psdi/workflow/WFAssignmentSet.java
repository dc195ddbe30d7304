// Stand-in for the host platform's API: the assignment set; its records are the project's WFAssignment.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFAssignmentSet extends MboSet {
    public WFAssignmentSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WFAssignment(ms);
    }

    /** One more than the highest ASSIGNID in this set (a node's assignments when read through it). */
    public int getNextAssignID() throws MXException, RemoteException {
        return (int) max("ASSIGNID") + 1;
    }
}
