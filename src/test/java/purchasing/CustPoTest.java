/*
 * Exercises the PO app's object and bean: creating an order from PR lines, read-only and
 * acceptance rules, return defaults, copying lines between orders and building contracts from an
 * order. Rows are seeded with SQL, changed through record sets or the app, and read back as
 * comma-joined column values.
 */
package purchasing;

import static org.junit.jupiter.api.Assertions.*;
import static purchasing.Db.*;

import org.junit.jupiter.api.Test;

import com.cyraro.app.po.CustPo;
import com.cyraro.webclient.beans.po.CustpoAppBean;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;

/** CustPo, the CUSTPO object over PO (the PO app's records); CustpoAppBean, the PO app's bean. */
class CustPoTest {
    @Test
    void poAppNewOrderTakesPrLinesContractVendorPriceTax() throws Exception {
        // The contract prices I30 at 4 and points at order OLD30, whose line holds tax code 9; the
        // PR line costs 5.
        sql("insert into prline (prnum, prlinenum, itemnum, unitcost) values ('PR30', 1, 'I30', 5)",
                "insert into contract (contractnum, contracttype, vendor) values ('K30', '价格', 'V30')",
                "insert into contractline (contractnum, itemnum, unitcost, cust_ponum) values ('K30', 'I30', 4, 'OLD30')",
                "insert into poline (ponum, itemnum, tax1code) values ('OLD30', 'I30', '9')");
        AppInstance app = open("PO", "ZHANG", null);
        assertTrue(app.getAppBean() instanceof CustpoAppBean);
        CustPo po = (CustPo) app.getAppBean().getMbo();
        po.setValue("PONUM", "N30");
        MboSetRemote prLines = set("PRLINE", "ZHANG", "prnum='PR30'");
        prLines.getMbo(0).select();
        po.copyPRToCurrentPO(prLines);
        app.getAppBean().SAVE();
        // Vendor and contract number come from the price contract for the item, and INCLUSIVE1 is
        // set.
        assertEquals("PO,ZHANG,V30,K30,TRUE", query("select cust_apptype, purchaseagent, vendor, cust_contractnum, inclusive1 from po where ponum='N30'"));
        // The line keeps the PR cost 5 in UNITCOST, takes the contract price 4 in CUST_UNITCOST
        // and copies tax code 9 from the order named on the contract line.
        assertEquals("I30,5.0,4.0,9", query("select itemnum, unitcost, cust_unitcost, tax1code from poline where ponum='N30'"));
    }

    @Test
    void acceptedReadOnlyAndAcceptorsLines() throws Exception {
        sql("insert into po (ponum, status, cust_apptype) values ('U31', '已验收', 'UDPO'), ('U32', 'WAPPR12', 'UDPO')",
                "insert into poline (ponum, polinenum, cust_ysperson) values ('U32', 1, 'ZHANG'), ('U32', 2, 'LI')");
        // A record in the status stored for U31 rejects typing even in DESCRIPTION.
        assertFalse(editable("CUSTPO", "ZHANG", "ponum='U31'", "DESCRIPTION"));
        MboSetRemote pos = set("CUSTPO", "ZHANG", "ponum='U32'");
        pos.getMbo(0);
        pos.save();
        // Ordered by line number: the line whose acceptor is the saving user gets 1, the other 0.
        assertEquals("1,0", query("select cust_isys from poline where ponum='U32' order by polinenum"));
    }

    @Test
    void returnDefaultsAndStorelocWriteBack() throws Exception {
        open("UDMTRETURN", "ZHANG", null).getAppBean().SAVE();
        assertEquals("SU000888,OPS-1,OPS", query("select vendor, cust_acteam, cust_acdept from po where cust_apptype='UDRETURN'"));
        sql("insert into po (ponum, status) values ('A33', '已验收')", "insert into poline (ponum, polinenum, itemnum,"
                + " storeloc, cust_ponum, cust_polinenum) values ('S33', 1, 'I33', null, null, null), ('A33', 1, 'I33', 'W33', 'S33', '1')");
        MboSetRemote pos = set("CUSTPO", "ZHANG", "ponum='A33'");
        pos.getMbo(0).setValue("DESCRIPTION", "x");
        pos.save();
        // Saving A33 writes its storeroom back to the source line.
        assertEquals("W33", query("select storeloc from poline where ponum='S33'"));
    }

    @Test
    void copyPoLinesAndMixedStoreroomsRefused() throws Exception {
        sql("insert into prline (prnum, prlinenum, requestedby) values ('PR34', 1, 'LI')", "insert into poline (ponum, polinenum, itemnum, storeloc,"
                + " cust_dysqty, prnum, prlinenum) values ('S34', 1, 'I34', 'W1', 4, 'PR34', 1), ('S34', 2, 'I35', 'W2', 1, null, null)",
                "insert into contract (contractnum, status) values ('K34', 'APPR')", "insert into contractline (contractnum, itemnum) values ('K34', 'I34')",
                "insert into po (ponum) values ('T34')");
        CustPo target = (CustPo) set("CUSTPO", "ZHANG", "ponum='T34'").getMbo(0);
        MboSetRemote from = set("POLINE", "ZHANG", "ponum='S34'");
        from.getMbo(0).select();
        from.getMbo(1).select();
        // Lines from two storerooms, W1 and W2, are refused with this key, and nothing is copied.
        assertEquals("POxzwltip", assertThrows(MXException.class, () -> target.copyPOLineToPOLine(from)).getErrorKey());
        assertTrue(target.getMboSet("POLINE").isEmpty());
        from.getMbo(1).unselect();
        target.copyPOLineToPOLine(from);
        target.getThisMboSet().save();
        // Quantity comes from CUST_DYSQTY 4, the source order and line are recorded, the acceptor
        // is the PR line's requester, and the storeroom carries over.
        assertEquals("4.0,S34,1,LI,W1", query("select orderqty, cust_ponum, cust_polinenum, cust_ysperson, storeloc from poline"
                + " where ponum='T34'"));
        assertEquals("APPR", query("select status from contract where contractnum='K34'"));
    }

    @Test
    void contractFromPoAndDefaultTaxCode() throws Exception {
        sql("insert into po (ponum, vendor, cust_contractnum) values ('C35', 'V35', null), ('C36', 'V35', 'K0')",
                "insert into poline (ponum, polinenum, itemnum, orderqty, unitcost) values ('C35', 1, 'I35', 3, 7)");
        MboSetRemote pos = set("CUSTPO", "ZHANG", "ponum in ('C35', 'C36')");
        ((CustPo) pos.getMbo(0)).createContractFromPO("K35", "d", "价格");
        pos.save();
        // The contract takes the order's vendor and the given type, and starts as DRAFT.
        assertEquals("V35,价格,DRAFT", query("select vendor, contracttype, status from contract where contractnum='K35'"));
        assertEquals("1,I35,3.0", query("select contractlinenum, itemnum, orderqty from contractline where contractnum='K35'"));
        // C36 already names contract K0, so a second contract is refused and the count below stays
        // 1.
        assertThrows(MXException.class, () -> ((CustPo) pos.getMbo(1)).createContractFromPO("K36", "", ""));
        pos.save();
        assertEquals("1", query("select count(*) from contract where vendor='V35'"));
        // The new price contract prices the item; no PO is named for a tax code.
        sql("insert into prline (prnum, prlinenum, itemnum) values ('PR37', 1, 'I35')");
        CustPo po = (CustPo) open("PO", "ZHANG", null).getAppBean().getMbo();
        MboRemote line = po.createPOLineFromPR(null, set("PRLINE", "ZHANG", "prnum='PR37'").getMbo(0), po.getMboSet("POLINE"));
        // The line takes default tax code 13 and the contract's price 7, which came from the order
        // line's unit cost.
        assertEquals("13,7", line.getString("TAX1CODE") + "," + line.getString("CUST_UNITCOST"));
    }
}
