/*
 * Exercises the relay-plate features end to end: each test opens app instances, dialogs, lookups
 * and record sets as a fixed user, acts through them, and then reads the resulting rows back with
 * SQL through Host.one. Before each test, fixtures wipes the five tables and seeds plates P1 and
 * P2, four plate lines (three on P1, one on P2) and one unactioned relay header, 21, on P1. The
 * dialog helper points the app at a header and may select rows; generation runs only afterwards,
 * when callMethod is invoked on the returned bean.
 */
package tohi.app.rlrelaymanage;

import static testsupport.Host.sql;
import static testsupport.Host.one;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;

/** Relay protection plates through the configured relay and line apps, dialog, sets and lookups. */
class RelayPlatesTest {


    static MboSetRemote set(String object) throws Exception {
        return MXServer.getMXServer().getMboSet(object, Host.user("ZHANG"));
    }

    /** The plate-line dialog of the relay app opened on the header the where clause picks. */
    static DataBean dialog(String header, boolean selectAll) throws Exception {
        // The where clause is set on the app bean's set before the dialog opens, so the dialog's
        // lines belong to the header that clause picks.
        AppInstance app = AppInstance.open("RLRELAYMANAGE", Host.user("ZHANG"));
        app.getAppBean().getMboSet().setWhere(header);
        DataBean dialog = app.openDialog("plateline");
        // Selects rows from index 0 until getMbo returns null past the end; with selectAll false
        // the loop body never runs and nothing is selected.
        for (int i = 0; selectAll && dialog.getMboSet().getMbo(i) != null; i++) {
            dialog.getMboSet().getMbo(i).select();
        }
        return dialog;
    }

    @BeforeEach
    void fixtures() throws Exception {
        sql("delete from proteplate", "delete from proteplateline", "delete from rlrelaymanage", "delete from plateclose",
                "delete from rllinereg",
                "insert into proteplate (proteplateid, proteplatenum) values (1, 'P1'), (2, 'P2')",
                "insert into proteplateline (proteplatelineid, proteplatenum, platenum, devicename, signout, needtrack, needclose)"
                        + " values (11, 'P1', 'PL1', 'Breaker 1', true, true, false), (12, 'P1', 'PL2', 'Breaker 2', false, false, false),"
                        + " (13, 'P1', 'PL3', 'Breaker 3', true, true, true), (14, 'P2', 'PL4', 'Breaker 4', false, false, false)",
                "insert into rlrelaymanage (rlrelaymanageid, proteplatenum, borderperson, bcontroller, isaction)"
                        + " values (21, 'P1', 'LI', 'WANG', false)");
    }

    @Test
    void dialogListsTheOpenLinesOfThePlate() throws Exception {
        MboSetRemote lines = dialog("rlrelaymanageid = 21", false).getMboSet();
        assertEquals(2, lines.count());
        // Compared as sets because the test fixes no order for the dialog's rows.
        assertEquals(java.util.Set.of("PL1", "PL2"), java.util.Set.of(lines.getMbo(0).getString("PLATENUM"), lines.getMbo(1).getString("PLATENUM")));
    }

    @Test
    void selectedLinesBecomeRelayRecords() throws Exception {
        // With both listed lines selected, one call generates a relay record per line and returns
        // 1.
        assertEquals(1, dialog("rlrelaymanageid = 21", true).callMethod("genRLRELAYMANAGE"));
        assertEquals("\u6253\u5f00  Breaker 1", one("select bcontent from rlrelaymanage where proteplatelineid = 11"));
        assertEquals("\u7ed9\u4e0a  Breaker 2", one("select bcontent from rlrelaymanage where proteplatelineid = 12"));
        // The new record takes borderperson, bcontroller and plate number from header 21, so the
        // three concatenate to the seeded values in that order.
        assertEquals("LIWANGP1", one("select borderperson || bcontroller || proteplatenum from rlrelaymanage where proteplatelineid = 12"));
        // Exactly two rows end up actioned after generation.
        assertEquals(2L, one("select count(*) from rlrelaymanage where isaction"));
        assertEquals(true, one("select isparent from rlrelaymanage where rlrelaymanageid = 21"));
        assertEquals(one("select rlrelaymanageid from rlrelaymanage where proteplatelineid = 11 and needtrack"),
                one("select rlrelaymanageid from plateclose where proteplatelineid = 11 and bcontent = '\u7ed9\u4e0a  Breaker 1'"));
        assertEquals(1L, one("select count(*) from plateclose"));
        assertEquals("11", one("select listagg(proteplatelineid) from proteplateline where needclose and proteplatelineid <> 13"));
    }

    @Test
    void generationKeepsThePageOnItsNewHeader() throws Exception {
        AppInstance app = AppInstance.open("RLRELAYMANAGE", Host.user("ZHANG"));
        // The header is inserted but not saved, so generation must work on, and stay on, an
        // unsaved record.
        app.getAppBean().insert();
        MboRemote header = app.getAppBean().getMbo();
        header.setValue("PROTEPLATENUM", "P1");
        DataBean dialog = app.openDialog("plateline");
        dialog.getMboSet().getMbo(0).select();
        dialog.callMethod("genRLRELAYMANAGE");
        assertEquals(header.getLong("RLRELAYMANAGEID"), app.getAppBean().getMbo().getLong("RLRELAYMANAGEID"));
    }

    @Test
    void generationIsRefusedOrSkipped() throws Exception {
        // Header 22 is on P9, which has no plate lines; header 23 is on P1 but already actioned.
        sql("insert into rlrelaymanage (rlrelaymanageid, proteplatenum, isaction) values (22, 'P9', false), (23, 'P1', true)");
        // With no lines to select, the call still returns 1 but creates nothing.
        assertEquals(1, dialog("rlrelaymanageid = 22", true).callMethod("genRLRELAYMANAGE"));
        DataBean actioned = dialog("rlrelaymanageid = 23", true);
        // An actioned header refuses generation outright.
        assertThrows(MXApplicationException.class, () -> actioned.callMethod("genRLRELAYMANAGE"));
        // Header 21 with nothing selected returns 1 and generates nothing.
        assertEquals(1, dialog("rlrelaymanageid = 21", false).callMethod("genRLRELAYMANAGE"));
        // Three rows remain, only headers 21, 22 and 23, and no plateclose row or parent flag was
        // set, so all three calls made no records.
        assertEquals(3L, one("select count(*) from rlrelaymanage"));
        assertEquals(0L, one("select count(*) from plateclose"));
        assertEquals(0L, one("select count(*) from rlrelaymanage where isparent"));
    }

    @Test
    void closingCopiesToTheRelayRecordAndResetsTheLine() throws Exception {
        sql("insert into rlrelaymanage (rlrelaymanageid, proteplatenum, proteplatelineid, isaction, needtrack) values (24, 'P1', 13, true, true)",
                "insert into plateclose (platecloseid, rlrelaymanageid, proteplatelineid, proteplatenum) values (31, 24, 13, 'P1')");
        MboSetRemote closes = set("PLATECLOSE");
        MboRemote close = closes.getMbo(0);
        close.setValue("BOPPERSON", "WANG");
        close.setValue("BACTIONTIME", "2024-05-01 08:30:00");
        close.setValue("BCONTENT", "\u7ed9\u4e0a  Breaker 3");
        close.setValue("NEEDCLOSE", "Y");
        closes.save();
        // Saving the close copies its operator and content into the relay record's bopperson1 and
        // bcontent1.
        assertEquals("WANG\u7ed9\u4e0a  Breaker 3", one("select bopperson1 || bcontent1 from rlrelaymanage where rlrelaymanageid = 24"));
        assertEquals(Timestamp.valueOf("2024-05-01 08:30:00"), one("select bactiontime1 from rlrelaymanage where rlrelaymanageid = 24"));
        assertEquals(true, one("select needclose from rlrelaymanage where rlrelaymanageid = 24"));
        assertEquals(false, one("select needclose or signout from proteplateline where proteplatelineid = 13"));
    }

    @Test
    void plateLookupsClearAndListByTicket() throws Exception {
        Mbo header = (Mbo) set("RLRELAYMANAGE").getMbo(0);
        header.setValue("PLATENUM", "PL2");
        assertEquals(3, header.getMboValue("PLATENUM").getList().count());
        header.setValue("PROTEPLATENUM", "P2");
        // Changing the plate clears the chosen line, and the lookup then lists P2's only line,
        // PL4.
        assertEquals("", header.getString("PLATENUM"));
        assertEquals("PL4", header.getMboValue("PLATENUM").getList().getMbo(0).getString("PLATENUM"));
    }

    @Test
    void locksAndLookupsRefuse() throws Exception {
        // Close row 31 is actioned and row 32 is not; neither is flagged needclose.
        sql("update rlrelaymanage set isaction = true",
                "insert into plateclose (platecloseid, rlrelaymanageid, proteplatelineid, proteplatenum, isaction, needclose)"
                        + " values (31, 21, 11, 'P1', true, false), (32, 21, 12, 'P1', false, false)");
        MboRemote actioned = set("RLRELAYMANAGE").getMbo(0);
        // A header already actioned in the database refuses a plate change.
        assertThrows(MXApplicationException.class, () -> actioned.setValue("PROTEPLATENUM", "P2"));
        sql("update rlrelaymanage set isaction = false");
        MboRemote header = set("RLRELAYMANAGE").getMbo(0);
        // P9 has no plate row and PL9 no plate line, so both values are refused and the plate
        // stays P1.
        assertThrows(MXApplicationException.class, () -> header.setValue("PROTEPLATENUM", "P9"));
        assertThrows(MXApplicationException.class, () -> header.setValue("PLATENUM", "PL9"));
        assertEquals("P1", header.getString("PROTEPLATENUM"));
        // Setting ISACTION on the fetched record still lets the next plate change through, but the
        // change after it, back to P1, is refused.
        header.setValue("ISACTION", "Y");
        header.setValue("PROTEPLATENUM", "P2");
        assertThrows(MXApplicationException.class, () -> header.setValue("PROTEPLATENUM", "P1"));
        MboSetRemote closes = set("PLATECLOSE");
        closes.setOrderBy("platecloseid");
        // Ordered by id, index 0 is the actioned close row 31, which refuses a plate change.
        assertThrows(MXApplicationException.class, () -> closes.getMbo(0).setValue("PROTEPLATENUM", "P2"));
        closes.getMbo(1).setValue("BOPPERSON", "WANG");
        closes.save();
        assertEquals("WANG", one("select bopperson from plateclose where platecloseid = 32"));
        assertNull(one("select bopperson1 from rlrelaymanage"));
        assertEquals(false, one("select needclose from proteplateline where proteplatelineid = 11"));
    }

    @Test
    void relayRecordsAreCustRlrelaymanageMbo() throws Exception {
        MboSetRemote relays = set("RLRELAYMANAGE");
        assertInstanceOf(CustRlrelaymanageMbo.class, relays.getMbo(0));
        // Both fetched and newly added relay rows must be that class, and the added one must also
        // be stored on save.
        MboRemote relay = relays.add();
        relay.setValue("DEVICENAME", "Breaker 9");
        relays.save();
        assertInstanceOf(CustRlrelaymanageMbo.class, relay);
        assertEquals(1L, one("select count(*) from rlrelaymanage where devicename = 'Breaker 9'"));
    }

    @Test
    void lineRemovalIsRecordedOnce() throws Exception {
        sql("insert into rllinereg (rllineregid, linenum, status) values (41, 'L1', 'APPR')");
        AppBean bean = AppInstance.open("RLLINEREG", Host.user("ZHANG")).getAppBean();
        // Removal stamps uninstallok with the acting user and moves status from APPR to WAPPR,
        // which the concatenation checks in one value.
        bean.callMethod("chaixian");
        assertEquals("ZHANGWAPPR", one("select uninstallok || status from rllinereg"));
        // Only the status is reset, so uninstallok alone makes the second call refuse, and the
        // status stays APPR.
        sql("update rllinereg set status = 'APPR'");
        assertThrows(MXApplicationException.class, () -> bean.callMethod("chaixian"));
        assertEquals("APPR", one("select status from rllinereg"));
    }
}
