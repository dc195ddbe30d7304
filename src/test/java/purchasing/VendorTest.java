/*
 * Checks VENDOR records against company and contract rows seeded by direct SQL. A new vendor picks
 * up the company's hold date and score, and its lookups offer only enabled companies and that
 * company's contracts. A history row's STATUS is not editable. The company app's two methods
 * change the company's state and mark vendor rows as history. Each test seeds rows with sql, works
 * on records or an app instance, then reads the stored outcome back with query, so assertions see
 * what was saved rather than what the record holds in memory.
 */
package purchasing;

import static org.junit.jupiter.api.Assertions.*;
import static purchasing.Db.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;

/** Vendor, the VENDOR object, and its field classes; CustCompanyAppBean, the company app's bean. */
class VendorTest {
    @Test
    void vendorTakesCompanyAndScores() throws Exception {
        // Company C60 carries the hold date and score that setting VENDOR must copy, and contract
        // K60 has two lines whose DESCTION values are edited below.
        sql("insert into companies (company, holddate, score) values ('C60', '2024-05-06', 80)",
                "insert into contract (contractnum, vendor) values ('K60', 'C60')",
                "insert into contractline (contractnum, contractlinenum, desction) values ('K60', 1, 1), ('K60', 2, 1)");
        // The where clause 1=0 gives an empty set, so add() works on a fresh record without
        // loading stored vendors.
        MboSetRemote vendors = set("VENDOR", "ZHANG", "1=0");
        MboRemote vendor = vendors.add();
        vendor.setValue("VENDOR", "C60");
        assertEquals("2024-05-06 00:00:00,80", vendor.getString("HOLDDATE") + "," + vendor.getString("SCORE"));
        vendor.setValue("CONTRACTNUM", "K60");
        vendor.getMboSet("CONTRACTLINE").getMbo(0).setValue("DESCTION", 2);
        MboRemote other = vendor.getMboSet("OTHERVENDOR").add();
        other.setValue("DESCTION", 1.5);
        other.setValue("CONDESCTION", 0.5);
        vendor.setValue("DESCTION", 4);
        vendors.save();
        // The company score of 80 is stored as 66.0 once the deductions entered on the contract
        // line, the other-vendor row and the vendor itself are saved.
        assertEquals("66.0,3.0", query("select score, condesction from vendor where vendor='C60'"));
    }

    @Test
    void historyReadOnlyAndLookups() throws Exception {
        sql("insert into companies (company, disabled) values ('C61', false), ('C62', true)",
                "insert into contract (contractnum, vendor) values ('K61', 'C61'), ('K62', 'C62')",
                "insert into vendor (vendor, status, ishistory) values ('C61', 'OLD', 1)");
        // C61's stored row has ISHISTORY 1, and its STATUS must not be editable.
        assertFalse(editable("VENDOR", "ZHANG", "vendor='C61'", "STATUS"));
        Mbo vendor = (Mbo) set("VENDOR", "ZHANG", "1=0").add();
        // The VENDOR lookup lists only enabled companies: C61 appears and disabled C62 does not,
        // and typing C62 directly is refused as well.
        String companies = values(vendor.getMboValue("VENDOR").getList(), "COMPANY");
        assertTrue(companies.contains("C61") && !companies.contains("C62"));
        assertThrows(MXException.class, () -> vendor.setValue("VENDOR", "C62"));
        vendor.setValue("VENDOR", "C61");
        // Once the vendor is C61, the contract lookup offers only C61's contract K61, and an
        // unknown contract number is refused.
        assertEquals("K61", values(vendor.getMboValue("CONTRACTNUM").getList(), "CONTRACTNUM"));
        assertThrows(MXException.class, () -> vendor.setValue("CONTRACTNUM", "K99"));
    }

    @Test
    void suspendMovesVendorsToHistory() throws Exception {
        // Two vendor rows for C70 with different statuses, which suspension treats differently.
        sql("insert into companies (company) values ('C70')", "insert into vendor (vendor, status) values ('C70', '已批准'), ('C70', 'WAPPR')");
        AppInstance app = open("COMPANY", "ZHANG", "company='C70'");
        app.getAppBean().callMethod("disactive");
        // disactive sets the company's ISACTIVE to the suspended value and fills HOLDDATE.
        assertEquals("已挂起,TRUE", query("select isactive, holddate is not null from companies where company='C70'"));
        // Ordered by status descending, the first row becomes history (1) and the second stays
        // current (0).
        assertEquals("1,0", query("select ishistory from vendor where vendor='C70' order by status desc"));
        // inactive switches the company's ISACTIVE back to the enabled value.
        app.getAppBean().callMethod("inactive");
        assertEquals("启用", query("select isactive from companies where company='C70'"));
    }
}
