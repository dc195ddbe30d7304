// Stand-in for the host platform's API: a task shown for an assignment.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ShowWFObject extends Mbo {
    public ShowWFObject(MboSet ms) throws RemoteException {
        super(ms);
    }
}
