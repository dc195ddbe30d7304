// Stand-in for the host platform's API: an application's main bean.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class AppBean extends DataBean {
    protected void initialize() throws MXException, RemoteException {
    }

    public void initializeApp() throws MXException, RemoteException {
        initialize();
    }

    /** New: a new record at the top of the app's set becomes the current one. */
    public void insert() throws MXException, RemoteException {
        MboRemote mbo = getMboSet().add();
        setCurrentRow(0);
    }

    @Override
    public void save() throws MXException {
        super.save();
    }

    public int SAVE() throws MXException, RemoteException {
        save();
        return 1;
    }

    /**
     * Route: saves, then starts the active process of the record's object when no instance runs on
     * the record, else completes the user's active assignment on it with the positive action.
     */
    public int ROUTEWF() throws MXException, RemoteException {
        save();
        MboRemote mbo = getMbo();
        MXServer server = MXServer.getMXServer();
        WorkFlowServiceRemote workflow = (WorkFlowServiceRemote) server.lookup("WORKFLOW");
        if (workflow.getActiveInstances(mbo).isEmpty()) {
            MboSetRemote processes = server.getMboSet("WFPROCESS", mbo.getUserInfo());
            SqlFormat sqf = new SqlFormat("objectname = :1 and active = :yes");
            sqf.setObject(1, "WFPROCESS", "OBJECTNAME", mbo.getName());
            processes.setWhere(sqf.format());
            if (processes.isEmpty()) {
                throw new MXApplicationException("workflow", "noprocess");
            }
            workflow.initiateWorkflow(processes.getMbo(0).getString("PROCESSNAME"), mbo);
        } else {
            MboSetRemote assignments = server.getMboSet("WFASSIGNMENT", mbo.getUserInfo());
            SqlFormat sqf = new SqlFormat("ownertable = :1 and ownerid = :2 and assigncode = :3 and assignstatus = 'ACTIVE'");
            sqf.setObject(1, "WFASSIGNMENT", "OWNERTABLE", mbo.getName());
            sqf.setLong(2, mbo.getUniqueIDValue());
            sqf.setObject(3, "WFASSIGNMENT", "ASSIGNCODE", mbo.getUserInfo().getPersonId());
            assignments.setWhere(sqf.format());
            if (assignments.isEmpty()) {
                throw new MXApplicationException("workflow", "notassigned");
            }
            workflow.completeAssignment((WFAssignmentRemote) assignments.getMbo(0), "", true);
        }
        return 1;
    }
}
