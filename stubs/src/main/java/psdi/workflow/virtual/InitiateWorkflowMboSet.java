// Stand-in for the host platform's API: the set that starts a process on a record; its one row
// (setup) takes the process name, execute starts it.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstance;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class InitiateWorkflowMboSet extends MboSet implements InitiateWorkflowMboSetRemote {
    private MboRemote controlee;
    private WFInstance instance;

    public InitiateWorkflowMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }

    public void setControlee(MboRemote target) {
        controlee = target;
    }

    public MboRemote setup() throws MXException, RemoteException {
        return add();
    }

    /**
     * Starts the named process, which must be active for the record's object and not already
     * running on the record; the new instance is stored once it reaches a stopping point.
     */
    public void execute() throws MXException, RemoteException {
        String processName = getMbo().getString("PROCESSNAME");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", getUserInfo());
        SqlFormat sqf = new SqlFormat("processname = :1 and objectname = :2 and active = :yes");
        sqf.setObject(1, "WFPROCESS", "PROCESSNAME", processName);
        sqf.setObject(2, "WFPROCESS", "OBJECTNAME", controlee.getName());
        processes.setWhere(sqf.format());
        if (processes.isEmpty()) {
            throw new MXApplicationException("workflow", "ProcessNotActive", new Object[] {processName});
        }
        MboSetRemote instances = ((WorkFlowServiceRemote) getMboServer()).getActiveInstances(controlee);
        for (int i = 0; instances.getMbo(i) != null; i++) {
            if (instances.getMbo(i).getString("PROCESSNAME").equals(processName)) {
                throw new MXApplicationException("workflow", "InstanceActive", new Object[] {processName});
            }
        }
        instance = (WFInstance) instances.add();
        instance.start(processes.getMbo(0), controlee);
        if (instance.atStoppingPoint()) {
            instances.save();
        }
    }

    public WFInstanceRemote getInstance() {
        return instance;
    }
}
