// Stand-in for the host platform's API: the work order business object.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WO extends Mbo implements WORemote {
    public WO(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
}
