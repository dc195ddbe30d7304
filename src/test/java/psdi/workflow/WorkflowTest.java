/*
 * Checks the workflow service end to end against a database. define inserts a four-node process
 * WFTEST on a scratch table WFTESTREC, with roles, a group, a delegate, mail elections and five
 * assignment templates. The tests start that process on fresh records; complete, escalate, cancel
 * and query assignments; and read the outcome back with plain SQL through q. rec and start make
 * records, assign fetches an assignment by status, and codes lists the holders of active
 * assignments. wf and ran are static and shared, so each test uses its own record names and
 * asserts only on rows owned by its own records.
 */
package psdi.workflow;

import static testsupport.Host.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;

/** Workflow on the stand-in engine: the shipped processes and a test process WFTEST. */
class WorkflowTest {
    static WorkFlowServiceRemote wf;
    /**
     * Names of the records Act has run on, gathered across all tests; assertions count only a name
     * that one test owns, such as h2, so runs in other tests do not disturb them.
     */
    static final List<String> ran = new ArrayList<>();

    /**
     * Custom condition used in h4: true exactly when NAME starts with "ok", so "ok h4" passes and
     * a plain "h4" would not.
     */
    public static class Cond implements CustomCondition {
        public boolean evaluateCondition(MboRemote mbo, Object onBehalfOf) throws MXException, java.rmi.RemoteException {
            return mbo.getString("NAME").startsWith("ok");
        }
    }

    /**
     * Action class reached by action 105 through the ACTION row WFTACT; it only records NAME, so
     * tests can count how often 105 was taken.
     */
    public static class Act implements ActionCustomClass {
        public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, java.rmi.RemoteException {
            ran.add(mbo.getString("NAME"));
        }
    }

    /** WFTEST on WFTESTREC: start 1 -> task 2 (101); 2 -> task 3 (102, +) or stop 4 (103, -); 3 -> 4 (104, +) or 2 (105, -, runs Act). */
    @BeforeAll
    static void define() throws Exception {
        wf = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        // Shared prefix for the WFASSIGNMENT template rows: the id comes from MAXSEQ, WFID is 0,
        // and the process is WFTEST revision 1; each use appends ASSIGNID, NODEID and the
        // remaining columns in the order listed.
        String t = "INSERT INTO WFASSIGNMENT (WFASSIGNMENTID, WFID, PROCESSNAME, PROCESSREV, ASSIGNID, NODEID, DESCRIPTION, ROLEID,"
                + " RELATIONSHIP, CONDITION, ESCROLE, KEEPORIGASSGN, SEPARATEGROUPS, EMAILNOTIFICATION, NOTIFICATION)"
                + " VALUES (NEXT VALUE FOR MAXSEQ, 0, 'WFTEST', 1, ";
        // Statements run in order, the table first. Doubled single quotes are SQL escapes, so
        // 'content = ''role''' stores content = 'role'. Node 2 gets four templates chosen by
        // CONTENT: 'role' assigns WFTPERSON (WANG), 'mail' assigns group WFTG with mail WFTMAIL,
        // null assigns the WORKMAN person with escalation role WFTGROUP, and 'group' assigns the
        // PLANMAN group with SEPARATEGROUPS; node 3 has one unconditional WORKMAN template.
        sql("CREATE TABLE WFTESTREC (WFTESTRECID BIGINT PRIMARY KEY, NAME VARCHAR(50), CONTENT VARCHAR(20), WORKMAN VARCHAR(30), PLANMAN VARCHAR(30))",
                "INSERT INTO WFPROCESS (PROCESSNAME, PROCESSREV, OBJECTNAME, ACTIVE) VALUES ('WFTEST', 1, 'WFTESTREC', TRUE)",
                "INSERT INTO WFREVISION (MAINPROCESS, REVISION, PROCESSNAME, PROCESSREV) VALUES ('WFTEST', 1, 'WFTEST', 1)",
                "INSERT INTO WFNODE (PROCESSNAME, PROCESSREV, NODEID, NODETYPE, TITLE, DESCRIPTION) VALUES ('WFTEST', 1, 1, 'START', 'S', NULL),"
                        + " ('WFTEST', 1, 2, 'TASK', 'Check', 'Check it'), ('WFTEST', 1, 3, 'TASK', 'Approve', NULL), ('WFTEST', 1, 4, 'STOP', 'E', NULL)",
                "INSERT INTO WFTASK (PROCESSNAME, PROCESSREV, NODEID, APP, TIMELIMIT) VALUES ('WFTEST', 1, 2, 'WFAPP', 8)",
                "INSERT INTO WFACTION (ACTIONID, PROCESSNAME, PROCESSREV, OWNERNODEID, MEMBERNODEID, ISPOSITIVE, ACTION) VALUES"
                        + " (101, 'WFTEST', 1, 1, 2, TRUE, NULL), (102, 'WFTEST', 1, 2, 3, TRUE, NULL), (103, 'WFTEST', 1, 2, 4, FALSE, NULL),"
                        + " (104, 'WFTEST', 1, 3, 4, TRUE, NULL), (105, 'WFTEST', 1, 3, 2, FALSE, 'WFTACT')",
                "INSERT INTO ACTION (ACTION, CLASSNAME) VALUES ('WFTACT', 'psdi.workflow.WorkflowTest$Act')",
                "INSERT INTO MAXROLE (MAXROLE, TYPE, VALUE) VALUES ('WFTPERSON', 'PERSON', 'WANG'), ('WFTGROUP', 'PERSONGROUP', 'WFTG')",
                "INSERT INTO PERSONGROUP (PERSONGROUP) VALUES ('WFTG')",
                "INSERT INTO PERSONGROUPTEAM (PERSONGROUP, RESPPARTY) VALUES ('WFTG', 'ZHANG'), ('WFTG', 'LI'), ('WFTG', 'WANG')",
                "INSERT INTO PERSON (PERSONID, WFDELEGATE) VALUES ('CHEN', 'WANG')",
                "UPDATE PERSON SET WFMAILELECTION = 'NEVER' WHERE PERSONID = 'LI'",
                "UPDATE PERSON SET WFMAILELECTION = 'CONDITIONAL' WHERE PERSONID = 'ZHANG'",
                "INSERT INTO COMMTEMPLATE (TEMPLATEID, SUBJECT, MESSAGE) VALUES ('WFTMAIL', 'Assignment: :description', 'Please handle :name')",
                "INSERT INTO MAXRELATIONSHIP (PARENT, NAME, CHILD, WHERECLAUSE) VALUES ('WFTESTREC', 'WORKMAN', 'PERSON', 'personid=:workman'),"
                        + " ('WFTESTREC', 'PLANGROUP', 'PERSONGROUP', 'persongroup=:planman')",
                t + "1, 2, 'Role :name', 'WFTPERSON', NULL, 'content = ''role''', NULL, FALSE, FALSE, FALSE, NULL)",
                t + "2, 2, 'Mail :name', 'WFTGROUP', NULL, 'content = ''mail''', NULL, FALSE, FALSE, TRUE, 'WFTMAIL')",
                t + "3, 2, 'Work :name', NULL, 'WORKMAN', 'content is null', 'WFTGROUP', TRUE, FALSE, FALSE, NULL)",
                t + "4, 2, 'Group :name', NULL, 'PLANGROUP', 'content = ''group''', NULL, FALSE, TRUE, FALSE, NULL)",
                t + "1, 3, 'Approve :name', NULL, 'WORKMAN', NULL, NULL, FALSE, FALSE, FALSE, NULL)");
    }

    /**
     * Through the WORKTASK app, ROUTEWF on a new task with WORKMAN ZHANG is expected to start a
     * process that gives ZHANG an active assignment. A repeated initiateWorkflow only warns and
     * keeps one instance, and a second ROUTEWF completes ZHANG's assignment and ends the instance.
     * A WORKSHEET started by LI is expected to be assigned to MAXADMIN.
     */
    @Test
    void h1RouteStartsTheObjectsProcessThenCompletesTheUsersAssignment() throws Exception {
        AppBean bean = AppInstance.open("WORKTASK", Host.user("ZHANG")).getAppBean();
        bean.insert();
        MboRemote task = bean.getMbo();
        task.setValue("NAME", "Pump check");
        task.setValue("WORKMAN", "ZHANG");
        bean.callMethod("ROUTEWF");
        // datediff(hour, startdate, duedate) gives the allowed time in hours; the expected 24
        // belongs to the process WORKTASK records start, not to the 8-hour WFTASK row of WFTEST.
        assertEquals("ZHANG|Work task Pump check|24", q("select assigncode || '|' || description || '|' || datediff(hour, startdate, duedate)"
                + " from wfassignment where assignstatus = 'ACTIVE' and ownerid = ?", id(task)));
        wf.initiateWorkflow("WORKTASK", task);
        // The repeated start does not throw; it leaves a warning on the record's set, and the
        // first warning's error key is checked.
        assertEquals("InstanceAlready", task.getThisMboSet().getWarnings()[0].getErrorKey());
        assertEquals(1, wf.getActiveInstances(task).count());
        bean.callMethod("ROUTEWF");
        assertEquals("COMPLETE", q("select assignstatus from wfassignment where ownerid = ?", id(task)));
        assertTrue(wf.getActiveInstances(task).isEmpty());

        MboSetRemote sheets = MXServer.getMXServer().getMboSet("WORKSHEET", Host.user("LI"));
        MboRemote sheet = sheets.add();
        sheet.setValue("WSNUM", "WS1");
        sheets.save();
        wf.initiateWorkflow("WORKSHEET", sheet);
        assertEquals("MAXADMIN|Work sheet WS1", q("select assigncode || '|' || description from wfassignment where ownerid = ?", id(sheet)));
    }

    /**
     * Starts h2 with WORKMAN LI and no CONTENT, so only the WORKMAN template applies and LI holds
     * the node-2 assignment; path lists the node id and status of each assignment in creation
     * order.
     */
    @Test
    void h2CompletesByActionAndRollsBackARefusedCompletion() throws Exception {
        MboRemote r = start("h2", null, "LI", null);
        String path = "select nodeid || assignstatus from wfassignment where ownerid = ? order by wfassignmentid";
        // Completing with action 105 is expected to leave node 2 COMPLETE, a node-3 assignment
        // INACTIVE and a new node-2 assignment ACTIVE, and to run Act once for h2.
        wf.completeAssignmentapp(assign(r, "ACTIVE", "LI"), "", true, "105", "Y");
        assertEquals("2COMPLETE,3INACTIVE,2ACTIVE", q(path, id(r)));
        // A refused completion must roll back: the error key is BgCompFailure and the path string
        // is unchanged.
        MXException e = assertThrows(MXException.class, () -> wf.completeAssignmentapp(assign(r, "ACTIVE", "LI"), "", true, "104", null));
        assertEquals("BgCompFailure", e.getErrorKey());
        assertEquals("2COMPLETE,3INACTIVE,2ACTIVE", q(path, id(r)));
        r.setValueNull("WORKMAN");
        r.getThisMboSet().save();
        // With WORKMAN empty, node 3's only template, which assigns through WORKMAN, finds nobody;
        // the failure is wrapped with BgFailure as its cause, and again nothing changes.
        e = assertThrows(MXException.class, () -> wf.completeAssignmentapp(assign(r, "ACTIVE", "LI"), "", true, "102", "N"));
        assertEquals("BgFailure", ((MXException) e.getCause()).getErrorKey());
        assertEquals("2COMPLETE,3INACTIVE,2ACTIVE", q(path, id(r)));
        r.setValue("WORKMAN", "LI");
        r.getThisMboSet().save();
        wf.completeAssignmentapp(assign(r, "ACTIVE", "LI"), "", true, "102", "N");
        // A negative completion at node 3 takes action 105 back to node 2 and runs Act a second
        // time; its memo "no" is stored as a WFASSIGNCOMP transaction on the instance.
        wf.completeAssignment(assign(r, "ACTIVE", "LI"), "no", false);
        assertEquals("2COMPLETE,3INACTIVE,2COMPLETE,3COMPLETE,2ACTIVE", q(path, id(r)));
        assertEquals(2, Collections.frequency(ran, "h2"));
        assertEquals("WFASSIGNCOMP no", q("select transtype || ' ' || memo from wftransaction where memo = 'no' and wfid = ?",
                wf.getActiveInstances(r).getMbo(0).getLong("WFID")));
    }

    /**
     * ZHANG holds the only active assignment; assign's last argument is the session user (LI
     * here), not the assignee. Escalating is expected to mark ZHANG's assignment ESCALATED and
     * give each WFTG member (LI, WANG and ZHANG) a new active one; a second escalation of the same
     * assignment fails with NoEscalate.
     */
    @Test
    void h3EscalatesCancelsAndInactivatesWithTransactions() throws Exception {
        MboRemote r = start("h3", null, "ZHANG", null);
        WFAssignment zhangs = assign(r, "ACTIVE", "LI");
        zhangs.escalate("late");
        // order by 1 sorts the joined status:code text, which fixes the order of the expected
        // strings.
        String states = "select assignstatus || ':' || assigncode from wfassignment where ownerid = ? order by 1";
        assertEquals("ACTIVE:LI,ACTIVE:WANG,ACTIVE:ZHANG,ESCALATED:ZHANG", q(states, id(r)));
        assertEquals("NoEscalate", assertThrows(MXException.class, () -> zhangs.escalate("again")).getErrorKey());
        MboRemote instance = wf.getActiveInstances(r).getMbo(0);
        // Cancels LI's active assignment and inactivates WANG's through the instance's
        // ACTIVEASSIGNMENTS list; the changes reach the database only with the save below.
        for (MboRemote a : instance.getMboList("ACTIVEASSIGNMENTS")) {
            if (a.getString("ASSIGNCODE").equals("LI")) {
                ((WFAssignment) a).cancel("off");
            } else if (a.getString("ASSIGNCODE").equals("WANG")) {
                ((WFAssignment) a).inactivate();
            }
        }
        instance.getThisMboSet().save();
        assertEquals("ACTIVE:ZHANG,CANCELED:LI,ESCALATED:ZHANG,INACTIVE:WANG", q(states, id(r)));
        // Only the escalation and the cancellation write transactions, both with person ZHANG; the
        // inactivation writes none.
        assertEquals("WFESCALATED late ZHANG,WFCANCELED off ZHANG", q("select transtype || ' ' || memo || ' ' || personid"
                + " from wftransaction where wfid = ? order by wftransactionid", instance.getLong("WFID")));
    }

    /**
     * isActiveProcess must match both process and object, so WFTEST is active for WFTESTREC but
     * not for WORKTASK; the default-app lookup gives WFDESIGN for WFPROCESS, WORKTASK for itself
     * and null for the scratch table.
     */
    @Test
    void h4AnswersQueriesAndEvaluatesConditions() throws Exception {
        UserInfo ui = Host.user("ZHANG");
        assertTrue(wf.isActiveProcess("WFTEST", "WFTESTREC", ui));
        assertFalse(wf.isActiveProcess("WFTEST", "WORKTASK", ui));
        assertEquals("WFDESIGN", wf.getDefaultAppForObject(ui, "WFPROCESS"));
        assertEquals("WORKTASK", wf.getDefaultAppForObject(ui, "WORKTASK"));
        assertNull(wf.getDefaultAppForObject(ui, "WFTESTREC"));
        // CONTENT 'role' selects the WFTPERSON template, so the active assignment belongs to WANG.
        MboRemote r = start("ok h4", "role", null, null);
        assertEquals("WFTEST", wf.getActiveInstances(r).getMbo(0).getString("PROCESSNAME"));
        WorkFlowService service = (WorkFlowService) wf;
        WFAssignment a = assign(r, "ACTIVE", "WANG");
        assertTrue(service.evaluateCondition(a, null, "content = 'role'", r));
        // An empty class name is expected to fall back to the SQL condition, which is false
        // because NAME is "ok h4", not "h4"; with Cond named instead, the "ok" prefix makes the
        // result true.
        assertFalse(service.evaluateCondition(a, "", "name = 'h4'", r));
        assertTrue(service.evaluateCondition(a, "psdi.workflow.WorkflowTest$Cond", null, r));
        // The stored condition of the first node-2 template must pass validation without throwing.
        service.validateCondition(template(0), "CONDITIONCLASS", "CONDITION");
    }

    @Test
    void h5AssignmentRecordLocksSkipsFieldsAndHoldsItsOwner() throws Exception {
        MboRemote r = start("h5", null, "WANG", null);
        WFAssignment a = assign(r, "ACTIVE", "WANG");
        // Read directly, the assignment refuses edits even from its assignee WANG, while the
        // current record of the WFASSIGNME app accepts LASTMEMO.
        assertThrows(MXException.class, () -> a.setValue("LASTMEMO", "x"));
        AppInstance.open("WFASSIGNME", Host.user("WANG")).getAppBean().getMbo().setValue("LASTMEMO", "x");
        // The copy is expected to drop PROCESSNAME but keep the resolved description "Work h5".
        MboRemote copy = a.copy();
        assertEquals("|Work h5", copy.getString("PROCESSNAME") + "|" + copy.getString("DESCRIPTION"));
        MboSetRemote owner = a.getMboSet("OWNER");
        // A second getMboSet("OWNER") must return the same set object, whose row is the h5 record.
        assertSame(owner, a.getMboSet("OWNER"));
        assertEquals("h5", owner.getMbo(0).getString("NAME"));
        // A template added under node 2 is expected to get ASSIGNID 5, after the four defined
        // there, plus APP WFAPP and TIMELIMIT 8 from the WFTASK row, the node description "Check
        // it", owner table WFTESTREC and status DEFAULT.
        MboRemote added = node2().getMboSet("ASSIGNMENTS").add();
        assertEquals("5|WFAPP|8|Check it|WFTESTREC|DEFAULT", String.join("|", added.getString("ASSIGNID"), added.getString("APP"),
                added.getString("TIMELIMIT"), added.getString("DESCRIPTION"), added.getString("OWNERTABLE"), added.getString("ASSIGNSTATUS")));
    }

    /**
     * Role WFTPERSON gives WANG. PLANMAN WFTG with SEPARATEGROUPS gives one active assignment per
     * member, all sharing group number 1, role id WFTG and the description "Group b2", so distinct
     * leaves one row. WORKMAN CHEN gives both CHEN and CHEN's delegate WANG.
     */
    @Test
    void assignsByRoleGroupRelationshipAndDelegate() throws Exception {
        assertEquals("WANG", codes(start("b1", "role", null, null)));
        MboRemote group = start("b2", "group", null, "WFTG");
        assertEquals("LI,WANG,ZHANG", codes(group));
        assertEquals("1 WFTG Group b2", q("select distinct groupnum || ' ' || roleid || ' ' || description from wfassignment where ownerid = ?", id(group)));
        assertEquals("CHEN,WANG", codes(start("b3", null, "CHEN", null)));
    }

    /**
     * Group WFTG gets the mail template. LI's election NEVER keeps LI out of the mail log, while
     * WANG and ZHANG get the subject and message with :description and :name filled in. ZHANG's
     * CONDITIONAL election is expected to use up ACCEPTINGWFMAIL, so m2 mails only WANG; with the
     * flag reset and EMAILNOTIFICATION off, m3 mails only ZHANG.
     */
    @Test
    void mailFollowsEachPersonsElection() throws Exception {
        sql("UPDATE PERSON SET ACCEPTINGWFMAIL = TRUE WHERE PERSONID = 'ZHANG'");
        MboRemote first = start("m1", "mail", null, null);
        assertEquals("LI,WANG,ZHANG", codes(first));
        assertEquals("WANG|Assignment: Mail m1|Please handle m1,ZHANG|Assignment: Mail m1|Please handle m1",
                q("select sendto || '|' || subject || '|' || message from commlog where ownerid = ? order by 1", id(first)));
        // The flag reads back as the text FALSE because q returns getString of the column.
        assertEquals("FALSE", q("select acceptingwfmail from person where personid = 'ZHANG'"));
        assertEquals("WANG", q("select sendto from commlog where ownerid = ?", id(start("m2", "mail", null, null))));
        sql("UPDATE PERSON SET ACCEPTINGWFMAIL = TRUE WHERE PERSONID = 'ZHANG'", "UPDATE WFASSIGNMENT SET EMAILNOTIFICATION = FALSE WHERE NOTIFICATION = 'WFTMAIL'");
        assertEquals("ZHANG", q("select sendto from commlog where ownerid = ?", id(start("m3", "mail", null, null))));
    }

    /**
     * Completing an assignment that is already COMPLETE fails as BgCompFailure, with
     * NotActiveNoComplete as its cause.
     */
    @Test
    void refusesInactiveAssignmentsBadConditionsAndStartsWithNobodyToAssign() throws Exception {
        MboRemote r = start("e1", null, "LI", null);
        WFAssignment a = assign(r, "ACTIVE", "LI");
        wf.completeAssignment(a, "", false);
        MXException e = assertThrows(MXException.class, () -> wf.completeAssignment(assign(r, "COMPLETE", "LI"), "", true));
        assertEquals("BgCompFailure", e.getErrorKey());
        assertEquals("NotActiveNoComplete", ((MXException) e.getCause()).getErrorKey());

        WorkFlowService service = (WorkFlowService) wf;
        // A condition class that cannot be loaded fails with LoadConditionCustomClass instead of
        // evaluating to false.
        e = assertThrows(MXException.class, () -> service.evaluateCondition(a, "no.such.Cond", null, r));
        assertEquals("LoadConditionCustomClass", e.getErrorKey());
        WFAssignment t = template(0);
        // The edits to t stay in memory, because its set is not saved here, so the stored
        // templates keep their definitions.
        t.setValue("CONDITION", "nosuchcolumn = 1", 2L);
        e = assertThrows(MXException.class, () -> service.validateCondition(t, "CONDITIONCLASS", "CONDITION"));
        assertEquals("InvalidExpression", e.getErrorKey());
        t.setValueNull("CONDITION", 2L);
        t.setValue("CONDITIONCLASS", "no.such.Cond", 2L);
        Vector<MXException> errs = new Vector<>();
        // wfValidate collects problems in the vector instead of throwing; the bad class is its
        // first entry.
        t.wfValidate(errs);
        assertEquals("ValNotValidAssignCond", errs.get(0).getErrorKey());

        MboRemote nobody = rec("e2", null, null, null);
        // A record with every field null matches only the WORKMAN template, which finds nobody, so
        // the start fails with BgInitFailure and no instance is left active.
        assertEquals("BgInitFailure", assertThrows(MXException.class, () -> wf.initiateWorkflow("WFTEST", nobody)).getErrorKey());
        assertTrue(wf.getActiveInstances(nobody).isEmpty());
    }

    /**
     * Adds and saves a WFTESTREC row as ZHANG; CONTENT decides which node-2 template applies, and
     * WORKMAN and PLANMAN feed the two relationships.
     */
    static MboRemote rec(String name, String content, String workman, String planman) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("WFTESTREC", Host.user("ZHANG"));
        MboRemote r = set.add();
        r.setValue("NAME", name);
        r.setValue("CONTENT", content);
        r.setValue("WORKMAN", workman);
        r.setValue("PLANMAN", planman);
        set.save();
        return r;
    }

    /**
     * Makes a record with rec and starts WFTEST on it; a start that finds nobody to assign throws,
     * as e2 shows.
     */
    static MboRemote start(String name, String content, String workman, String planman) throws Exception {
        MboRemote r = rec(name, content, workman, planman);
        wf.initiateWorkflow("WFTEST", r);
        return r;
    }

    /**
     * user is the session that reads the row, not a filter: the query matches only status and
     * owner, and getMbo(0) gives the first match or null. Where several rows match, as after h3's
     * escalation, the set's order decides which comes first.
     */
    static WFAssignment assign(MboRemote r, String status, String user) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("WFASSIGNMENT", Host.user(user));
        // The status is bound typed as WFASSIGNMENT.ASSIGNSTATUS and the owner id as a long, so
        // neither is spliced into the text.
        SqlFormat sqf = new SqlFormat("assignstatus = :1 and ownerid = :2");
        sqf.setObject(1, "WFASSIGNMENT", "ASSIGNSTATUS", status);
        sqf.setLong(2, id(r));
        set.setWhere(sqf.format());
        return (WFAssignment) set.getMbo(0);
    }

    /**
     * Index 1 of the process's NODES set is used as node 2, the Check task; h5's expected APP
     * WFAPP and TIMELIMIT 8 depend on that.
     */
    static MboRemote node2() throws Exception {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", Host.user("ZHANG"));
        processes.setWhere("processname = 'WFTEST'");
        return processes.getMbo(0).getMboSet("NODES").getMbo(1);
    }

    /**
     * Node 2's templates by position; index 0 is the one h4 validates and the error test edits.
     */
    static WFAssignment template(int index) throws Exception {
        return (WFAssignment) node2().getMboSet("ASSIGNMENTS").getMbo(index);
    }

    /**
     * Here getUniqueIDValue gives WFTESTRECID, the value that assignment and mail rows store as
     * OWNERID.
     */
    static long id(MboRemote mbo) throws Exception {
        return mbo.getUniqueIDValue();
    }

    /**
     * Active assignee codes in alphabetical order, for example "LI,WANG,ZHANG" for the group
     * template, or an empty string when there are none.
     */
    static String codes(MboRemote r) throws Exception {
        return q("select assigncode from wfassignment where assignstatus = 'ACTIVE' and ownerid = ? order by 1", id(r));
    }


    /** The first column of each row, joined by commas. */
    static String q(String query, Object... args) throws Exception {
        // Each call takes a connection from the server's database manager and closes it together
        // with the statement when the try block ends.
        try (Connection con = MXServer.getMXServer().getDBManager().getConnection(null); PreparedStatement ps = con.prepareStatement(query)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are numbered from 1, so args[0] binds the first ?.
                ps.setObject(i + 1, args[i]);
            }
            List<String> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A SQL NULL comes back as null, which String.join writes as the text "null".
                    rows.add(rs.getString(1));
                }
            }
            // For example, rows "A" and "B" give "A,B", and no rows give an empty string.
            return String.join(",", rows);
        }
    }
}
