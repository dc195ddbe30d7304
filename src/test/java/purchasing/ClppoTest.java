/*
 * Exercises the PO object both through the SPO app and through bare record sets, then reads the
 * stored rows back with SQL. Each test seeds its own rows and compares comma-joined column values,
 * so every expected string follows its select's column order.
 */
package purchasing;

import static org.junit.jupiter.api.Assertions.*;
import static purchasing.Db.*;

import org.junit.jupiter.api.Test;

import clp.app.po.CLPPO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.controller.AppInstance;

/** CLPPO, the PO object (the SPO app's records). */
class ClppoTest {
    @Test
    void spoNewPoTakesEntererAndPrLines() throws Exception {
        sql("insert into prline (prnum, prlinenum, itemnum, orderqty, rl2, rl3, custdept) values ('PR10', 1, 'I10', 2, 'r2', 'r3', 'MT')");
        AppInstance app = open("SPO", "ZHANG", null);
        CLPPO po = (CLPPO) app.getAppBean().getMbo();
        po.setValue("PONUM", "P10");
        MboSetRemote prLines = set("PRLINE", "ZHANG", "prnum='PR10'");
        prLines.getMbo(0).select();
        po.copyPRToCurrentPO(prLines);
        app.getAppBean().SAVE();
        // The header takes the app name as its type and the entering user's department OPS rather
        // than the PR line's MT.
        assertEquals("SPO,ZHANG,OPS,CLP-JB-JBZB,TRUE", query("select custyylb, custenterby, custdept, siteid, custenterdate is not null from po"
                + " where ponum='P10'"));
        // The line keeps the PR line's MT; rl2 and rl3 land in pl2 and pl3, and since pl3 is
        // selected first, r3 comes before r2.
        assertEquals("1,I10,2.0,r3,r2,MT,PR10", query("select polinenum, itemnum, orderqty, pl3, pl2, custdept, prnum from poline"
                + " where ponum='P10'"));
    }

    @Test
    void descriptionLockedButForAdminEntererAssignee() throws Exception {
        sql("insert into po (ponum, status, custenterby) values ('P11', 'WAPPR', 'ZHANG'), ('P12', 'APPR', 'ZHANG')");
        // In order: another user on a waiting PO, the enterer on it, the enterer once approved,
        // the admin once approved, and a third user on the approved PO; of these, only the enterer
        // before approval and the admin may type.
        assertEquals("false,true,false,true,false", descOpen("LI", "P11") + "," + descOpen("ZHANG", "P11") + "," + descOpen("ZHANG", "P12") + ","
                + descOpen("MAXADMIN", "P12") + "," + descOpen("WANG", "P12"));
        assign("PO", "ponum='P12'", "WANG");
        assertTrue(descOpen("WANG", "P12"));
    }

    /** Whether DESCRIPTION of the PO is open to the user. */
    private static boolean descOpen(String user, String ponum) throws Exception {
        return editable("PO", user, "ponum='" + ponum + "'", "DESCRIPTION");
    }

    @Test
    void typePoOutsideSpoAndCodeSerial() throws Exception {
        sql("insert into po (ponum, custhtbh) values ('P13', 'JB-2024-A-123')");
        // The where 1=0 matches nothing, so add() gives a new PO outside any app, whose type falls
        // back to PO.
        CLPPO po = (CLPPO) set("PO", "MAXADMIN", "1=0").add();
        po.getCustCode("B", "2025");
        // The serial continues from the stored 123 to 124, while letter and year come from the
        // arguments.
        assertEquals("PO,,JB-2025-B-124", po.getString("CUSTYYLB") + "," + po.getString("CUSTDEPT") + "," + po.getString("CUSTHTBH"));
        CLPPO ye = (CLPPO) set("PO", "YEBUYER", "1=0").add();
        ye.getCustCode("A", "2024");
        // For this user the department is YE and the count starts at 001 despite the stored 123.
        assertEquals("YE,JB-2024-A-001", ye.getString("CUSTDEPT") + "," + ye.getString("CUSTHTBH"));
    }

    @Test
    void quoteLinesAndRevisions() throws Exception {
        sql("insert into po (ponum, status, custenterby) values ('P14', 'APPR', 'ZHANG')",
                "insert into quotationline (rfqnum, rfqlinenum, itemnum, linecost, memo) values ('Q14', 3, 'I14', 8, 'm')");
        CLPPO po = (CLPPO) set("PO", "ZHANG", "ponum='P14'").getMbo(0);
        po.selectVenQuo(set("QUOTATIONLINE", "ZHANG", "rfqnum='Q14'"));
        assertEquals("3,I14,8.0,m", query("select polinenum, itemnum, linecost, remark from poline where ponum='P14'"));
        for (int form = 0; form < 3; form++) {
            po.setValue("POTYPE", "STD");
            // Every overload is expected to give a pending change revision numbered 1; POTYPE is
            // reset to STD before each.
            MboRemote rev = form == 0 ? po.revisePO() : form == 1 ? po.revisePO("why") : po.revisePO("why", true);
            assertEquals("CHG,1,PNDREV", rev.getString("POTYPE") + "," + rev.getString("REVISIONNUM") + "," + rev.getString("STATUS"));
        }
        po.getThisMboSet().save();
        // One copied line per revision, so three lines carry revision 1.
        assertEquals("3", query("select count(*) from poline where ponum='P14' and revisionnum=1 and itemnum='I14'"));
    }
}
