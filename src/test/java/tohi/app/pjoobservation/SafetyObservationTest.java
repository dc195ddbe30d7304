/*
 * Exercises safety observations: the behaviour category and category-line lookups, the items an
 * observation type brings in, a dialog that turns selected behaviours into work orders, and the
 * observations created when a work sheet's workflow assignment is accepted. observation() saves an
 * observation whose behaviours carry ELABORATE texts built from the observation's key, so later
 * queries by that text find only this test's rows. behavioursDialog() opens the PJOOBSERVATION app
 * on one observation and returns the pjobehaviorno dialog bean whose genWorkOrder method the
 * dialog tests call.
 */
package tohi.app.pjoobservation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WorkFlowServiceRemote;
import testsupport.Host;

/** Behaviour lookups, observation items by type, behaviours turned into work orders. */
class SafetyObservationTest {

    static MboSetRemote set(String object, String where) throws Exception {
        return Host.set(object, "ZHANG", where);
    }

    /** A saved observation with behaviours of the given type and treatment method, described b0, b1, .. */
    static long observation(int... typeAndMethod) throws Exception {
        MboSetRemote observations = set("PJOOBSERVATION", null);
        MboRemote observation = observations.add();
        for (int i = 0; i < typeAndMethod.length; i += 2) {
            // addAtEnd keeps the behaviours in the order given, so b0 is the first pair.
            MboRemote behaviour = observation.getMboSet("PJOBEHAVIOR").addAtEnd();
            behaviour.setValue("BEHAVIORTYPE", typeAndMethod[i]);
            behaviour.setValue("TREATMENTMETHOD", typeAndMethod[i + 1]);
            // i / 2 is the pair index: the pairs at i = 0, 2 and 4 are named b0, b1 and b2, each
            // followed by the observation's key so names stay unique between tests.
            behaviour.setValue("ELABORATE", "b" + i / 2 + " of " + observation.getLong("PJOOBSERVATIONID"));
            behaviour.setValue("PROPOSER", "LI");
        }
        observations.save();
        return observation.getLong("PJOOBSERVATIONID");
    }

    static DataBean behavioursDialog(long observationId) throws Exception {
        AppInstance app = AppInstance.open("PJOOBSERVATION", Host.user("ZHANG"));
        // Restricting the app's main set to one observation makes the dialog show only that
        // observation's behaviours.
        app.getAppBean().getMboSet().setWhere("pjoobservationid=" + observationId);
        return app.openDialog("pjobehaviorno");
    }

    @Test
    void lookupsCheckCategoryAndListItsLines() throws Exception {
        MboRemote behaviour = set("PJOBEHAVIOR", null).add();
        behaviour.setValue("BEHAVIORCATEGORY", "1");
        MboSetRemote lines = ((Mbo) behaviour).getMboValue("BEHAVIORCATEGORYLINID").getList();
        assertEquals(2, lines.count());
        assertEquals("No helmet", lines.getMbo(0).getString("DESCRIPTION"));
        behaviour.setValue("BEHAVIORCATEGORYLINID", "12");
        assertEquals(12, behaviour.getLong("BEHAVIORCATEGORYLINID"));
    }

    @Test
    void lookupsRefuseUnknownRows() throws Exception {
        MboRemote behaviour = set("PJOBEHAVIOR", null).add();
        // Unknown keys are refused by both lookups, and the refused values are not left in the
        // fields.
        assertThrows(MXApplicationException.class, () -> behaviour.setValue("BEHAVIORCATEGORY", "999"));
        assertThrows(MXApplicationException.class, () -> behaviour.setValue("BEHAVIORCATEGORYLINID", "999"));
        assertTrue(behaviour.isNull("BEHAVIORCATEGORY") && behaviour.isNull("BEHAVIORCATEGORYLINID"));
    }

    @Test
    void typeReplacesObservationItems() throws Exception {
        MboSetRemote observations = set("PJOOBSERVATION", null);
        MboRemote observation = observations.add();
        observation.setValue("PJOTYPE", "PJOTYPE");
        observations.save();
        String items = "pjoobservationid=" + observation.getLong("PJOOBSERVATIONID");
        // Saving with type PJOTYPE brings in two observation items.
        assertEquals(2, set("PJOOBSERVATIONLIN", items).count());

        // Changing the type replaces the items rather than adding to them, leaving one PJOTYPE1
        // item.
        observation.setValue("PJOTYPE", "PJOTYPE1");
        observations.save();
        MboSetRemote lines = set("PJOOBSERVATIONLIN", items);
        assertEquals(1, lines.count());
        assertEquals("PJOTYPE1", lines.getMbo(0).getString("PJOTYPE"));
        assertEquals("Isolation points locked", lines.getMbo(0).getString("PJOCONTENT"));
    }

    @Test
    void dialogTurnsSelectedBehavioursIntoWorkOrders() throws Exception {
        // Three behaviours: two of type 2 and one of type 1, all with treatment method 2; the
        // dialog lists only the two of type 2.
        long id = observation(2, 2, 2, 2, 1, 2);
        DataBean dialog = behavioursDialog(id);
        assertEquals(2, dialog.getMboSet().count());
        dialog.getMboSet().getMbo(0).select();
        // genWorkOrder acts only on selected rows, here just b0.
        dialog.callMethod("genWorkOrder");

        MboRemote converted = set("PJOBEHAVIOR", "elaborate='b0 of " + id + "'").getMbo(0);
        // The converted behaviour's treatment method becomes 1 and it receives the new work
        // order's number.
        assertEquals(1, converted.getInt("TREATMENTMETHOD"));
        MboSetRemote orders = set("WORKORDER", "wonum='" + converted.getString("WONUM") + "'");
        assertEquals(1, orders.count());
        // The order has work type EHS, with CUSTFZR taken from the behaviour's PROPOSER and
        // DESCRIPTION from its ELABORATE text.
        assertEquals("EHS", orders.getMbo(0).getString("WORKTYPE"));
        assertEquals("LI", orders.getMbo(0).getString("CUSTFZR"));
        assertEquals("b0 of " + id, orders.getMbo(0).getString("DESCRIPTION"));
        // The converted behaviour drops out of the dialog, leaving one row.
        assertEquals(1, dialog.getMboSet().count());
        assertEquals(1, set("PJOBEHAVIOR", "wonum is not null and pjoobservationid=" + id).count());
    }

    @Test
    void dialogSkipsUnselectedAndNumberedRowsAndEmptyList() throws Exception {
        int orders = set("WORKORDER", null).count();
        long id = observation(2, 2, 2, 2);
        DataBean dialog = behavioursDialog(id);
        dialog.getMboSet().getMbo(0).select();
        // The selected row already has a WONUM and the other row is unselected, so genWorkOrder
        // returns 0 and makes no order.
        dialog.getMboSet().getMbo(0).setValue("WONUM", "W-1", 11L);
        assertEquals(0, dialog.callMethod("genWorkOrder"));
        assertEquals(orders, set("WORKORDER", null).count());
        // W-1 was set only on the dialog's row, so the stored behaviours still have no WONUM.
        assertEquals(2, set("PJOBEHAVIOR", "wonum is null and pjoobservationid=" + id).count());

        // An observation with only a type-1 behaviour gives the dialog nothing to list, and
        // genWorkOrder then returns 1.
        assertEquals(1, behavioursDialog(observation(1, 2)).callMethod("genWorkOrder"));
    }

    @Test
    void acceptingAWorkSheetMakesOneObservationPerTypeMarkedY() throws Exception {
        MboSetRemote sheets = set("WORKSHEET", null);
        MboRemote sheet = sheets.add();
        // PJOTYPE, PJOTYPE3 and PJOTYPE10 are marked Y, so three observations are expected once
        // the sheet is accepted.
        for (String[] v : new String[][] {{"WSNUM", "WS9"}, {"WORKDESC", "Replace valve"}, {"EVACUATEDBY", "LI"},
                {"WORKPLACE", "Pump house"}, {"PJOTYPE", "Y"}, {"PJOTYPE3", "Y"}, {"PJOTYPE10", "Y"}}) {
            sheet.setValue(v[0], v[1]);
        }
        sheets.save();
        WorkFlowServiceRemote wf = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        wf.initiateWorkflow("WORKSHEET", sheet);
        MboSetRemote assignments = MXServer.getMXServer().getMboSet("WFASSIGNMENT", Host.user("MAXADMIN"));
        assignments.setWhere("ownertable='WORKSHEET' and assignstatus='ACTIVE' and ownerid=" + sheet.getLong("WORKSHEETID"));
        // Completing the sheet's active assignment with the accept flag true is the step that
        // creates the observations.
        wf.completeAssignment((WFAssignmentRemote) assignments.getMbo(0), "accepted", true);

        MboSetRemote made = set("PJOOBSERVATION", "wsnum='WS9'");
        // Sorted as text, PJOTYPE10 comes before PJOTYPE3.
        made.setOrderBy("pjotype");
        assertEquals(3, made.count());
        for (int i = 0; i < 3; i++) {
            MboRemote o = made.getMbo(i);
            assertEquals(new String[] {"PJOTYPE", "PJOTYPE10", "PJOTYPE3"}[i], o.getString("PJOTYPE"));
            // Each observation copies WORKDESC into JOBCONTENT, EVACUATEDBY into WORKTASK and
            // WORKPLACE into PJOPLACE.
            assertEquals("Replace valve|LI|Pump house", o.getString("JOBCONTENT") + "|" + o.getString("WORKTASK") + "|" + o.getString("PJOPLACE"));
        }
    }
}
