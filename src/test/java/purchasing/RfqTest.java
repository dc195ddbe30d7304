/*
 * Exercises the RFQ object and the RFQ app's bean: new RFQs built from PR lines, who may edit in
 * each status, exporting, totals on save and routing to workflow. Rows are seeded by SQL and
 * outcomes read back as comma-joined column values.
 */
package purchasing;

import static org.junit.jupiter.api.Assertions.*;
import static purchasing.Db.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import clp.app.rfq.CLPRFQ;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;

/** CLPRFQ, the RFQ object; CustRFQAppBean, the RFQ app's bean. */
class RfqTest {
    @Test
    void newRfqDeptPrLineAndCode() throws Exception {
        sql("insert into rfq (rfqnum, custcode) values ('R20', 'JB-TR-2024-A-123')",
                "insert into prline (prnum, prlinenum, itemnum, orderqty, linecost, custdept) values ('PR20', 1, 'I20', 3, 6, 'MT')");
        CLPRFQ rfq = (CLPRFQ) set("RFQ", "ZHANG", "1=0").add();
        rfq.setValue("RFQNUM", "R21");
        rfq.createRFQLineFromPR(null, set("PRLINE", "ZHANG", "prnum='PR20'").getMbo(0));
        // The code continues the stored serial 123 as 124, while letter and year come from the
        // arguments.
        rfq.getCustCode("B", "2025");
        rfq.getThisMboSet().save();
        // The header's department is the entering user's OPS, not the PR line's MT.
        assertEquals("ZHANG,OPS,JB-TR-2025-B-124", query("select enterby, custdept, custcode from rfq where rfqnum='R21'"));
        // The line takes number 1 and keeps the PR line's MT department and its cost 6.
        assertEquals("1,I20,3.0,MT,6.0", query("select rfqlinenum, itemnum, orderqty, custdept, linecost from rfqline where rfqnum='R21'"));
    }

    @Test
    void headerAndLinesLockedButForEntererAssignee() throws Exception {
        sql("insert into rfq (rfqnum, status, enterby) values ('R22', 'INPRG', 'ZHANG'), ('R23', 'WAPPR', 'ZHANG')");
        // The enterer may edit while INPRG but not once WAPPR.
        assertEquals("true,false", editable("RFQ", "ZHANG", "rfqnum='R22'", "DESCRIPTION") + "," + editable("RFQ", "ZHANG", "rfqnum='R23'", "DESCRIPTION"));
        // A user with no assignment cannot even add a line to the waiting RFQ.
        assertThrows(MXException.class, set("RFQ", "WANG", "rfqnum='R23'").getMbo(0).getMboSet("RFQLINE")::add);
        assign("RFQ", "rfqnum='R23'", "WANG");
        // After an active assignment that user may edit the header and add a line.
        assertTrue(editable("RFQ", "WANG", "rfqnum='R23'", "DESCRIPTION"));
        set("RFQ", "WANG", "rfqnum='R23'").getMbo(0).getMboSet("RFQLINE").add();
        // At CLP-YN-YE the department is the site's and locked even for the enterer.
        MboSetRemote rfqs = set("RFQ", "YEBUYER", "1=0");
        rfqs.add().setValue("RFQNUM", "R26");
        rfqs.save();
        assertEquals("CLPYE", query("select custdept from rfq where rfqnum='R26'"));
        assertTrue(editable("RFQ", "YEBUYER", "rfqnum='R26'", "DESCRIPTION"));
        assertFalse(editable("RFQ", "YEBUYER", "rfqnum='R26'", "CUSTDEPT"));
    }

    @Test
    void sentReadOnlyButCodeInWappr3() throws Exception {
        sql("insert into rfq (rfqnum, status) values ('R24', 'WAPPR3'), ('R25', 'SENT')");
        // In WAPPR3 CUSTCODE stays typeable while CUSTTJYY does not; once SENT, even CUSTCODE is
        // locked.
        assertTrue(editable("RFQ", "LI", "rfqnum='R24'", "CUSTCODE"));
        assertFalse(editable("RFQ", "LI", "rfqnum='R24'", "CUSTTJYY"));
        assertFalse(editable("RFQ", "LI", "rfqnum='R25'", "CUSTCODE"));
    }

    @Test
    void exportOpensSheetAndSaveTotals() throws Exception {
        sql("insert into rfq (rfqnum, status, enterby) values ('R40', 'INPRG', 'ZHANG')",
                "insert into rfqline (rfqnum, linecost) values ('R40', 6), ('R40', 4.5)");
        AppInstance app = open("RFQ", "ZHANG", "rfqnum='R40'");
        // EXPORT opens a page for the RFQ, passing its number and site in the address.
        app.getAppBean().callMethod("EXPORT");
        assertEquals("http://localhost:9080/app/webclient/clpcust/bzbj.jsp?rfqnum=R40&siteid=CLP-JB-JBZB", app.getOpenedURL());
        app.getAppBean().callMethod("SAVE");
        // Saving sums the line costs, 6 + 4.5 = 10.5, into TOTALCOST.
        assertEquals("10.5", query("select totalcost from rfq where rfqnum='R40'"));
    }

    @Test
    void routeRefusedWithoutVendorsOrLinesElseStartsTheReview() throws Exception {
        sql("insert into rfq (rfqnum, status, enterby) values ('R41', 'INPRG1', 'ZHANG')");
        // Opens a fresh app on each run, so rows inserted between attempts are seen.
        Executable route = () -> open("RFQ", "ZHANG", "rfqnum='R41'").getAppBean().callMethod("ROUTEWF");
        MXException noVendor = assertThrows(MXException.class, route);
        sql("insert into rfqvendor (rfqnum, vendor) values ('R41', 'V41')");
        MXException noLine = assertThrows(MXException.class, route);
        // The first refusal comes with no vendor, the second with a vendor but no lines; each
        // error key must carry its own marker text.
        assertTrue(noVendor.getErrorKey().contains("供应商") && noLine.getErrorKey().contains("明细行"));
        sql("insert into rfqline (rfqnum, rfqlinenum) values ('R41', 1)");
        open("RFQ", "ZHANG", "rfqnum='R41'").getAppBean().callMethod("ROUTEWF");
        // With a vendor and a line the route succeeds and leaves an active assignment for the
        // enterer.
        assertEquals("ZHANG", query("select a.assigncode from wfassignment a join rfq r on a.ownerid = r.rfqid"
                + " where r.rfqnum = 'R41' and a.ownertable = 'RFQ' and a.assignstatus = 'ACTIVE'"));
    }
}
