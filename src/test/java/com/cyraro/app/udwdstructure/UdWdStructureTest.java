/*
 * Checks the work structure tree. node saves either a TOP node with a typed number or a TY node
 * under a parent, stored reads a node back as LI, and groups lists a node's UDTREEQX grants. Saved
 * children are expected to be numbered as the parent's number plus a two-digit counter and to get
 * a path, a creator and the root's default grant. Grants added on a leaf reach every ancestor, and
 * the tree refuses reparenting, deleting a node that has children, and numbers past 99.
 */
package com.cyraro.app.udwdstructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.GRows.add;
import static testsupport.GRows.find;
import static testsupport.GRows.refused;

import org.junit.jupiter.api.Test;

import psdi.mbo.HierarchicalMboRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import testsupport.Host;

class UdWdStructureTest {
    /**
     * SPECIALTY decides what is typed: TOP takes num as the number, while TY takes parent and
     * leaves numbering to the save; the other argument is ignored.
     */
    private static MboRemote node(String parent, String num, String description) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("UDWDSTRUCTURE", Host.user("ZHANG"));
        MboRemote n = set.add();
        n.setValue("SPECIALTY", parent == null ? "TOP" : "TY");
        n.setValue(parent == null ? "UDWDNUM" : "PARENT", parent == null ? num : parent);
        n.setValue("DESCRIPTION", description);
        set.save();
        return n;
    }

    private static MboRemote stored(String num) throws Exception {
        return find("UDWDSTRUCTURE", "LI", "udwdnum='" + num + "'");
    }

    /**
     * Joins the PERSONGROUP of each grant with a trailing space and stops at the first index where
     * getMbo returns null; a node with no grants gives an empty string.
     */
    private static String groups(String num) throws Exception {
        MboSetRemote grants = stored(num).getMboSet("UDTREEQX");
        String all = "";
        for (int i = 0; grants.getMbo(i) != null; i++) {
            all += grants.getMbo(i).getString("PERSONGROUP") + " ";
        }
        return all;
    }

    @Test
    void savedNodesAreNumberedFromTheirParentGrantedAndPathed() throws Exception {
        node(null, "T1", "Root");
        // T1's children become T101 and T102, and T101's first child becomes T10101: the parent's
        // number plus a two-digit counter.
        assertEquals("T101", node("T1", null, "Plant").getString("UDWDNUM"));
        assertEquals("T102", node("T1", null, "Yard").getString("UDWDNUM"));
        assertEquals("T10101", node("T101", null, "Pump").getString("UDWDNUM"));
        // NODEPATH lists descriptions from the node upward, each after a slash, and stops below
        // the root, so "Root" is absent; CREATEDBY is the saving user.
        assertEquals("/Pump/Plant|ZHANG", stored("T10101").getString("NODEPATH") + "|" + stored("T10101").getString("CREATEDBY"));
        // The root and the grandchild both hold only ZP1001, the grant each new node is expected
        // to get.
        assertEquals("ZP1001 |ZP1001 ", groups("T1") + "|" + groups("T10101"));
        node("T10101", null, "Valve");
        assertEquals("/Valve/Pump/Plant", stored("T1010101").getString("NODEPATH"));
        // Once T199 exists under T1, any further child of T1 is refused, so the two-digit counter
        // ends at 99.
        add("UDWDSTRUCTURE", "LI", "UDWDNUM", "T199", "PARENT", "T1");
        refused("编号", () -> node("T1", null, "Full"));
    }

    @Test
    void grantsReachEveryAncestorAndTheTreeKeepsItsShape() throws Exception {
        node(null, "G1", "Top");
        node("G1", null, "Mid");
        node("G101", null, "Leaf");
        MboRemote leaf = stored("G10101");
        // A saved node's PARENT is read-only, which keeps the tree's shape.
        refused("readonly", () -> leaf.setValue("PARENT", "G1"));
        leaf.getMboSet("UDTREEQX").add().setValue("PERSONGROUP", "OPS");
        leaf.getMboSet("UDTREEQX").add().setValue("PERSONGROUP", "MAINT");
        leaf.getThisMboSet().save();
        // Grants added on the leaf are expected on the root and on the middle node as well, next
        // to ZP1001.
        assertEquals("ZP1001 MAINT OPS |ZP1001 MAINT OPS ", groups("G1") + "|" + groups("G101"));
        leaf.setValue("DESCRIPTION", "Leaf 2");
        leaf.getThisMboSet().save();
        // Saving an edit as LI stamps CHANGEBY with LI.
        assertEquals("Leaf 2|LI", stored("G10101").getString("DESCRIPTION") + "|" + stored("G10101").getString("CHANGEBY"));

        HierarchicalMboRemote top = (HierarchicalMboRemote) stored("G1");
        HierarchicalMboRemote mid = (HierarchicalMboRemote) stored("G101");
        assertTrue(top.isTop() && top.hasChildren() && !top.hasParents() && !mid.isTop() && mid.hasParents());
        // Deleting a node that still has children is refused; the leaf then deletes, and its
        // grants are removed with it, which is checked by the leaf's id.
        refused("子节点", () -> mid.delete());
        MboRemote gone = stored("G10101");
        gone.delete();
        gone.getThisMboSet().save();
        assertNull(stored("G10101"));
        assertNull(find("UDTREEQX", "ZHANG", "udwdstructureid=" + gone.getLong("UDWDSTRUCTUREID")));
    }

    @Test
    void specialtyDecidesWhetherTheNumberOrTheParentIsTyped() throws Exception {
        node(null, "S1", "Base");
        Mbo n = (Mbo) MXServer.getMXServer().getMboSet("UDWDSTRUCTURE", Host.user("ZHANG")).add();
        n.setValue("SPECIALTY", "TOP");
        // With SPECIALTY TOP, PARENT is read-only and UDWDNUM is required but stays empty until
        // typed.
        refused("readonly", () -> n.setValue("PARENT", "S1"));
        assertTrue(n.getMboValue("UDWDNUM").isRequired() && n.isNull("UDWDNUM"));
        n.setValue("UDWDNUM", "S2");
        // Switching to TY replaces the typed number with a fixed placeholder text and makes
        // UDWDNUM read-only; PARENT must then name an existing node and becomes required.
        n.setValue("SPECIALTY", "TY");
        assertEquals("保存后生成", n.getString("UDWDNUM"));
        refused("readonly", () -> n.setValue("UDWDNUM", "S3"));
        refused("notvalid", () -> n.setValue("PARENT", "NOSUCH"));
        n.setValue("PARENT", "S1");
        assertTrue(n.getMboValue("PARENT").isRequired());
    }
}
