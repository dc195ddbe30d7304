// Stand-in for the host platform's API: a running workflow instance. It moves from node to node of
// its process along actions: a start node along its positive action, a task node stops with the
// assignments its templates generate, a stop node ends the instance. Each step that leaves the
// instance at a stopping point stores the instance and all it changed in one save.
package psdi.workflow;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WFInstance extends Mbo implements WFInstanceRemote {
    private MboRemote controlled;

    public WFInstance(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** Starts this new instance of a process on a record, from the start node on. */
    public void start(MboRemote process, MboRemote target) throws MXException, RemoteException {
        setValue("PROCESSNAME", process.getString("PROCESSNAME"), NOACCESSCHECK);
        setValue("PROCESSREV", process.getInt("PROCESSREV"), NOACCESSCHECK);
        setValue("REVISION", process.getInt("PROCESSREV"), NOACCESSCHECK);
        setValue("OWNERTABLE", target.getName(), NOACCESSCHECK);
        setValue("OWNERID", target.getUniqueIDValue(), NOACCESSCHECK);
        setValue("STARTTIME", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        setValue("ORIGINATOR", getUserInfo().getPersonId(), NOACCESSCHECK);
        // A stored record is read again through the instance, so what the steps change on it is saved with it.
        controlled = target.toBeAdded() ? target : null;
        enter(node("NODETYPE", "START"));
    }

    /** Completes the current node with one of its actions: the named assignment is completed, the node's other active ones inactivated. */
    public void completeWorkflowAssignment(String assignId, int actionId, String memo) throws MXException, RemoteException {
        MboRemote action = null;
        for (MboRemote a : node("NODEID", getString("NODEID")).getMboList("ACTIONS")) {
            if (a.getInt("ACTIONID") == actionId) {
                action = a;
            }
        }
        if (action == null) {
            throw new MXApplicationException("workflow", "ActionNotAtNode", new Object[] {actionId, getString("NODEID")});
        }
        for (WFAssignment a : activeAssignments()) {
            if (a.getString("ASSIGNID").equals(assignId)) {
                a.complete(memo);
            } else {
                a.inactivate();
            }
        }
        take(action);
        if (atStoppingPoint()) {
            getThisMboSet().save();
        }
    }

    /** Escalates an active assignment of this instance; refused when none has that id or nobody takes it over. */
    public void escalateAssignment(String assignId, String memo) throws MXException, RemoteException {
        for (WFAssignment a : activeAssignments()) {
            if (a.getString("ASSIGNID").equals(assignId)) {
                a.escalate(memo);
                if (atStoppingPoint()) {
                    getThisMboSet().save();
                    return;
                }
            }
        }
        throw new MXApplicationException("workflow", "NoEscalate");
    }

    /** True once the instance has ended or waits at a task with an active assignment. */
    public boolean atStoppingPoint() throws MXException, RemoteException {
        return !getBoolean("ACTIVE") || !activeAssignments().isEmpty();
    }

    /** The record the instance runs on: OWNERTABLE's row with the unique id OWNERID. */
    public MboRemote getControlledMbo() throws MXException, RemoteException {
        if (controlled == null) {
            String object = getString("OWNERTABLE");
            String uniqueId = MXServer.getMXServer().getMboSetInfo(object).getUniqueIDName();
            controlled = getMboSet("$controlled", object, uniqueId + " = :ownerid").getMbo(0);
        }
        return controlled;
    }

    private List<WFAssignment> activeAssignments() throws MXException, RemoteException {
        List<WFAssignment> active = new ArrayList<>();
        for (MboRemote a : getMboList("ACTIVEASSIGNMENTS")) {
            if (!a.toBeDeleted() && ((WFAssignment) a).isActive()) {
                active.add((WFAssignment) a);
            }
        }
        return active;
    }

    private WFNode node(String attribute, String value) throws MXException, RemoteException {
        for (MboRemote node : getMboSet("PROCESS").getMbo(0).getMboList("NODES")) {
            if (node.getString(attribute).equals(value)) {
                return (WFNode) node;
            }
        }
        throw new MXApplicationException("workflow", "NoNode", new Object[] {getString("PROCESSNAME"), value});
    }

    private void enter(WFNode node) throws MXException, RemoteException {
        setValue("NODEID", node.getInt("NODEID"), NOACCESSCHECK);
        String type = node.getString("NODETYPE");
        if (type.equals("START")) {
            take(((WFActionSetRemote) node.getMboSet("ACTIONS")).getAction(true));
        } else if (type.equals("STOP")) {
            setValue("ACTIVE", false, NOACCESSCHECK);
        } else {
            MboSetRemote active = getMboSet("ACTIVEASSIGNMENTS");
            for (MboRemote m : node.getMboList("ASSIGNMENTS")) {
                WFAssignment template = (WFAssignment) m;
                if (template.evaluateAssignmentCondition()) {
                    // Generated from a working copy that is dropped afterwards, so the template stays as defined.
                    WFAssignment work = (WFAssignment) template.copy(active);
                    work.setValue("PROCESSNAME", template.getString("PROCESSNAME"), NOACCESSCHECK);
                    work.setValue("PROCESSREV", template.getString("PROCESSREV"), NOACCESSCHECK);
                    work.generateAssignments();
                    work.delete(NOACCESSCHECK);
                }
            }
        }
    }

    /** Runs the action's custom class (its ACTION row), then enters the node it leads to. */
    private void take(MboRemote action) throws MXException, RemoteException {
        MboRemote custom = action.getMboSet("ACTION").getMbo(0);
        if (custom != null) {
            ActionCustomClass actionClass;
            try {
                actionClass = (ActionCustomClass) Class.forName(custom.getString("CLASSNAME")).getConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new MXApplicationException("workflow", "LoadActionCustomClass", new Object[] {custom.getString("CLASSNAME")}, e);
            }
            actionClass.applyCustomAction(getControlledMbo(), new Object[0]);
        }
        enter(node("NODEID", action.getString("MEMBERNODEID")));
    }
}
