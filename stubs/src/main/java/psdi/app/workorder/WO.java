// Stand-in for the host platform's API: the work order business object and its status change.
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WO extends Mbo implements WORemote {
    public WO(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /** Records the change in WOSTATUS (status, who, when, memo) and sets STATUS. */
    public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException {
        // Any status is taken; the platform refuses disallowed status changes.
        MboRemote history = getMboSet("WOSTATUS").add(NOACCESSCHECK);
        history.setValue("STATUS", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        history.setValue("CHANGEBY", getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        history.setValue("CHANGEDATE", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        history.setValue("MEMO", memo, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("STATUS", status, NOACCESSCHECK);
    }
}
