/*
 * Checks work order rules: the values an order takes from its originating SR, the read-only lock
 * an active workflow puts on an order, cancelling the SR once its last order is cancelled and its
 * workflow has ended, and the checks and dates of closing. wo reads an order as a given user so
 * that user's rules apply, and save changes status through WO.changeStatus as MAXADMIN and then
 * saves.
 */
package clp.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testsupport.GRows.add;
import static testsupport.GRows.find;
import static testsupport.GRows.refused;
import static testsupport.GRows.values;

import org.junit.jupiter.api.Test;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import testsupport.Host;

class CLPCustWOTest {
    private static MboRemote wo(String user, String wonum) throws Exception {
        return find("WORKORDER", user, "wonum='" + wonum + "'");
    }

    /** Changes the status the way a user does, then saves. */
    private static void save(String wonum, String status) throws Exception {
        // Read as MAXADMIN, who may edit even a locked order; the memo "duplicate" reappears at
        // the end of the SR's status memo.
        MboRemote wo = wo("MAXADMIN", wonum);
        ((WO) wo).changeStatus(status, MXServer.getMXServer().getDate(), "duplicate");
        wo.getThisMboSet().save();
    }

    @Test
    void newWorkOrderFromAnSrTakesTheTicketsValues() throws Exception {
        add("SR", "MAXADMIN", "TICKETID", "SR1", "FCG_SPECIALITY", "ELEC", "GLACCOUNT", "6001-01-001",
                "REPORTEDPRIORITY", 2, "TARGETSTART", "2024-03-01 08:00:00");
        MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", Host.user("ZHANG"));
        MboRemote wo = set.add();
        wo.setValue("ORIGRECORDCLASS", "SR");
        wo.setValue("ORIGRECORDID", "SR1");
        wo.setValue("WORKTYPE", "PM");
        set.save();
        // The SR's speciality and account are copied, REPORTEDPRIORITY 2 becomes WOPRIORITY, and
        // TARGETSTART becomes TARGSTARTDATE; the typed WORKTYPE PM is expected to come back as CM.
        assertEquals("ELEC|6001-01-001|2|2024-03-01 08:00:00|CM", values(wo("ZHANG", wo.getString("WONUM")),
                "FCG_SPECIALITY", "GLACCOUNT", "WOPRIORITY", "TARGSTARTDATE", "WORKTYPE"));
    }

    @Test
    void anActiveWorkflowLocksTheOrderForAllButItsAssignees() throws Exception {
        String free = add("WORKORDER", "MAXADMIN", "WOPRIORITY", 3).getString("WONUM");
        MboRemote locked = add("WORKORDER", "MAXADMIN", "WOPRIORITY", 4);
        long id = locked.getLong("WORKORDERID");
        // An active workflow instance with an active assignment to LI locks the second order.
        add("WFINSTANCE", "MAXADMIN", "OWNERTABLE", "WORKORDER", "OWNERID", id, "ACTIVE", "Y");
        add("WFASSIGNMENT", "MAXADMIN", "OWNERTABLE", "WORKORDER", "OWNERID", id, "ASSIGNSTATUS", "ACTIVE", "ASSIGNCODE", "LI");
        MboRemote zhangFree = wo("ZHANG", free);
        zhangFree.setValue("DESCRIPTION", "no workflow");
        // Without a workflow, ZHANG may edit DESCRIPTION, but FCG_PRIORITY stays read-only for
        // ZHANG.
        refused("readonly", () -> zhangFree.setValue("FCG_PRIORITY", "A"));
        MboRemote zhang = wo("ZHANG", locked.getString("WONUM"));
        // On the locked order, ZHANG is not the assignee and may neither edit it nor add material
        // lines.
        refused("readonly", () -> zhang.setValue("DESCRIPTION", "not assigned"));
        refused("readonly", () -> zhang.getMboSet("WPMATERIAL").add());
        MboRemote li = wo("LI", locked.getString("WONUM"));
        // The assignee LI may edit both fields, and MAXADMIN may edit the locked order too.
        li.setValue("DESCRIPTION", "assigned");
        li.setValue("FCG_PRIORITY", "A");
        wo("MAXADMIN", locked.getString("WONUM")).setValue("DESCRIPTION", "admin");
    }

    @Test
    void cancellingCancelsTheSrOnceNoOtherOrderServesItAndItLeftWorkflow() throws Exception {
        MboRemote sr = add("SR", "MAXADMIN", "TICKETID", "SR2", "STATUS", "QUEUED");
        String first = add("WORKORDER", "MAXADMIN", "ORIGRECORDID", "SR2").getString("WONUM");
        String second = add("WORKORDER", "MAXADMIN", "ORIGRECORDID", "SR2").getString("WONUM");
        // Cancelling one of the two orders that serve SR2 leaves the SR QUEUED, because the second
        // order still serves it.
        save(first, "CAN");
        assertEquals("QUEUED", find("SR", "ZHANG", "ticketid='SR2'").getString("STATUS"));
        MboRemote flow = add("WFINSTANCE", "MAXADMIN", "OWNERTABLE", "SR", "OWNERID", sr.getLong("TICKETUID"), "ACTIVE", "Y");
        // With a workflow active on the SR, cancelling the last order is refused; the order stays
        // WAPPR and no WOSTATUS row is written, so the status change is rolled back.
        refused("审批流程", () -> save(second, "CAN"));
        assertEquals("WAPPR", wo("ZHANG", second).getString("STATUS"));
        assertNull(find("WOSTATUS", "ZHANG", "wonum='" + second + "'"));

        flow.setValue("ACTIVE", "N");
        flow.getThisMboSet().save();
        // Once the SR's workflow is inactive, cancelling the last order cancels the SR as history,
        // with a TKSTATUS row by MAXADMIN whose memo ends in the order's memo.
        save(second, "CAN");
        MboRemote cancelled = find("SR", "ZHANG", "ticketid='SR2'");
        assertEquals("CANCEL|Y|CANCEL|MAXADMIN|关联工单已被取消:duplicate", values(cancelled, "STATUS", "HISTORYFLAG",
                "TKSTATUS.STATUS", "TKSTATUS.CHANGEBY", "TKSTATUS.MEMO"));
    }

    @Test
    void closingNeedsAFullAccountSettledTicketsAndClosedChildren() throws Exception {
        MboRemote parent = add("WORKORDER", "MAXADMIN", "GLACCOUNT", "6001-???-001");
        String wonum = parent.getString("WONUM");
        // With a material line added, saving an account whose middle segment is still unfilled is
        // refused; the complete account then saves.
        parent.getMboSet("WPMATERIAL").add();
        refused("科目", () -> parent.getThisMboSet().save());
        parent.setValue("GLACCOUNT", "6001-01-001");
        parent.getThisMboSet().save();

        // stored out of date order: the later ticket first
        add("WORKSHEET", "MAXADMIN", "WONUM", wonum, "STATUS", "DELETED",
                "ACCEPTEDDATE", "2024-01-03 08:00:00", "EVACUATEDDATE", "2024-01-05 18:00:00");
        MboRemote ticket = add("WORKSHEET", "MAXADMIN", "WONUM", wonum, "WSCOMBNUM", "GZP-1", "STATUS", "OPEN",
                "ACCEPTEDDATE", "2024-01-01 08:00:00", "EVACUATEDDATE", "2024-01-02 18:00:00");
        // The OPEN ticket GZP-1 blocks closing and is named in the message; cancelling that ticket
        // lifts the block.
        refused("GZP-1", () -> save(wonum, "CLOSE"));
        ticket.setValue("STATUS", "CANCEL");
        ticket.getThisMboSet().save();

        // A closed child and an open task child do not block closing, but an open grandchild does
        // and is named; once the grandchild is cancelled, the close passes.
        String child = add("WORKORDER", "MAXADMIN", "PARENT", wonum, "STATUS", "CLOSE").getString("WONUM");
        add("WORKORDER", "MAXADMIN", "PARENT", wonum, "ISTASK", "Y");
        String grandchild = add("WORKORDER", "MAXADMIN", "PARENT", child).getString("WONUM");
        refused(grandchild, () -> save(wonum, "CLOSE"));
        save(grandchild, "CAN");
        save(wonum, "CLOSE");
        // Actual start is the earliest ACCEPTEDDATE, from the ticket stored second, and actual
        // finish is the latest EVACUATEDDATE, from the DELETED ticket stored first, so neither
        // storage order nor a cancelled or deleted status leaves a ticket out.
        assertEquals("CLOSE|2024-01-01 08:00:00|2024-01-05 18:00:00",
                values(wo("ZHANG", wonum), "STATUS", "FCG_ACTSTARTTIME", "FCG_ACTFINISHTIME"));
    }
}
