/*
 * Checks the run order record: how new and edited rows are stamped, read-only rules that depend on
 * CUST_APPTYPE, STATUS, active workflow assignment and HISTORYFLAG, what duplicate and delete do,
 * and the LEAD and CUSTPERSON person lists. run reads an order by id as a given user so that
 * user's rules apply, and stored adds an order as ZHANG from attribute/value pairs and returns its
 * id.
 */
package com.cyraro.app.udrunpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.GRows.add;
import static testsupport.GRows.find;
import static testsupport.GRows.refused;
import static testsupport.GRows.values;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import testsupport.Host;

class UdRunWOTest {
    private static MboRemote run(String user, long id) throws Exception {
        return find("UDRUNWO", user, "udrunwoid=" + id);
    }

    private static long stored(Object... pairs) throws Exception {
        return add("UDRUNWO", "ZHANG", pairs).getLong("UDRUNWOID");
    }

    @Test
    void aNewRunOrderIsStampedAndItsFirstChangeStampedOnce() throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("UDRUNWO", Host.user("ZHANG"));
        MboRemote added = set.add();
        // A new row is expected to start with the STATUS text shown, with CREATEBY and CHANGEBY
        // set to the adding user and both dates filled.
        assertEquals("草稿|ZHANG|ZHANG", values(added, "STATUS", "CREATEBY", "CHANGEBY"));
        assertTrue(!added.isNull("STATUSDATE") && !added.isNull("CREATEDATE"));
        set.save();
        MboRemote edited = run("LI", added.getLong("UDRUNWOID"));
        // The first edit by LI stamps CHANGEBY with LI.
        edited.setValue("DESCRIPTION", "Inspect pumps");
        assertEquals("LI", edited.getString("CHANGEBY"));
        // After CHANGEBY is set directly, a later edit leaves it as WANG, so only the first change
        // stamps it.
        edited.setValue("CHANGEBY", "WANG", 11L);
        edited.setValue("DESCRIPTION", "Inspect all pumps");
        assertEquals("WANG", edited.getString("CHANGEBY"));
    }

    @Test
    void readOnlyRulesFollowTypeStatusAssignmentAndHistory() throws Exception {
        long draftA = stored("CUST_APPTYPE", "A");
        // A type-A draft may be edited by its creator ZHANG but not by LI.
        refused("readonly", () -> run("LI", draftA).setValue("DESCRIPTION", "not mine"));
        run("ZHANG", draftA).setValue("DESCRIPTION", "mine");

        long running = stored("CUST_APPTYPE", "B", "STATUS", "执行中");
        long finished = stored("CUST_APPTYPE", "B", "STATUS", "工作终结");
        for (long id : new long[] {running, finished}) {
            // LI becomes the active assignee of both type-B orders, one running and one finished.
            add("WFASSIGNMENT", "MAXADMIN", "OWNERTABLE", "UDRUNWO", "OWNERID", id, "ASSIGNSTATUS", "ACTIVE", "ASSIGNCODE", "LI");
        }
        Mbo li = (Mbo) run("LI", running);
        // While the order runs, the assignee may not change PLANFROM but may fill UDZXQK, which is
        // then required, and may add attachments; WANG, who is not assigned, may not add them.
        refused("readonly", () -> li.setValue("PLANFROM", "plan"));
        li.setValue("UDZXQK", "half done");
        assertTrue(li.getMboValue("UDZXQK").isRequired());
        li.getMboSet("DOCLINKS").add();
        refused("readonly", () -> run("WANG", running).getMboSet("DOCLINKS").add());
        // Once the order is finished, even the assignee can neither add attachments nor change
        // UDZXQK.
        MboRemote done = run("LI", finished);
        refused("readonly", () -> done.getMboSet("DOCLINKS").add());
        refused("readonly", () -> done.setValue("UDZXQK", "late"));
        // A history order is read-only even for its creator.
        long history = stored("HISTORYFLAG", "Y");
        refused("readonly", () -> run("ZHANG", history).setValue("DESCRIPTION", "history"));
    }

    @Test
    void deleteTakesTheAttachmentsAndDuplicateKeepsItsOwnStamps() throws Exception {
        long id = stored("DESCRIPTION", "Round");
        MboRemote owner = run("ZHANG", id);
        owner.getMboSet("DOCLINKS").add();
        owner.getThisMboSet().save();
        MboRemote original = run("LI", id);
        // Duplicating as LI copies DESCRIPTION, stamps CREATEBY with LI, and gives the copy a new
        // UDRUNWONUM that differs from the original's.
        MboRemote copy = original.duplicate();
        assertEquals("Round|LI", values(copy, "DESCRIPTION", "CREATEBY"));
        assertTrue(!copy.isNull("UDRUNWONUM") && !copy.getString("UDRUNWONUM").equals(original.getString("UDRUNWONUM")));
        MboRemote doomed = run("ZHANG", id);
        // Deleting the order and saving is expected to remove the order and the DOCLINKS rows
        // whose OWNERID is its id.
        doomed.delete();
        doomed.getThisMboSet().save();
        assertNull(run("ZHANG", id));
        assertNull(find("DOCLINKS", "ZHANG", "ownerid=" + id));
    }

    @Test
    void personLookupsListTheLeadersOfTheIssuingDepartment() throws Exception {
        // ZHAO (crew OPS-1, position BZ) is expected to be the only entry for issuing department
        // OPS; QIAN differs by position and SUN by crew.
        add("PERSONGROUP", "MAXADMIN", "PERSONGROUP", "BZ", "DESCRIPTION", "运行部部长");
        add("PERSON", "MAXADMIN", "PERSONID", "ZHAO", "CUST_CREW", "OPS-1", "CUST_POSITION", "BZ", "STATUS", "活动");
        add("PERSON", "MAXADMIN", "PERSONID", "QIAN", "CUST_CREW", "OPS-2", "CUST_POSITION", "YG", "STATUS", "活动");
        add("PERSON", "MAXADMIN", "PERSONID", "SUN", "CUST_CREW", "MAINT-1", "CUST_POSITION", "BZ", "STATUS", "活动");
        Mbo order = (Mbo) MXServer.getMXServer().getMboSet("UDRUNWO", Host.user("ZHANG")).add();
        order.setValue("CUST_ISSUEDEPT", "OPS");
        for (String attribute : new String[] {"LEAD", "CUSTPERSON"}) {
            MboSetRemote list = order.getMboValue(attribute).getList();
            assertEquals("1 ZHAO", list.count() + " " + list.getMbo(0).getString("PERSONID"));
            // Validation is wider than the list: QIAN is not listed but is accepted, while an
            // unknown person is refused as notvalid.
            order.setValue(attribute, "QIAN");
            refused("notvalid", () -> order.setValue(attribute, "NOBODY"));
        }
    }
}
