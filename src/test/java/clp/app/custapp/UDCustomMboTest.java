/*
 * Checks how a UDWOLINE line under a work order is filled: added through the WOTRACK app it takes
 * LOCATION and WORKTYPE from the order plus a default SITEID, and after a save its duplicate keeps
 * every field but LINENUM; added to an order outside any app it gets only SITEID.
 */
package clp.app.custapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.GRows.find;
import static testsupport.GRows.values;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;

class UDCustomMboTest {
    private static final String[] LINE = {"LINENUM", "LOCATION", "WORKTYPE", "SITEID", "DESCRIPTION"};

    @Test
    void aNewLineTakesTheOwnersValuesByTheAppsRelationship() throws Exception {
        AppBean bean = AppInstance.open("WOTRACK", Host.user("ZHANG")).getAppBean();
        bean.insert();
        MboRemote wo = bean.getMbo();
        wo.setValue("LOCATION", "PUMP-1");
        wo.setValue("WORKTYPE", "PM");
        MboRemote line = wo.getMboSet("UDWOLINE").add();
        // values joins the LINE attributes with |, so the empty first and last fields are LINENUM
        // and DESCRIPTION.
        assertEquals("|PUMP-1|PM|CLP-JB-JBZB|", values(line, LINE));
        line.setValue("LINENUM", "10");
        bean.save();
        // The saved line is counted through a fresh query of its order, not through the in-memory
        // set.
        assertEquals(1, find("WORKORDER", "ZHANG", "wonum='" + wo.getString("WONUM") + "'").getMboSet("UDWOLINE").count());
        line.setValue("SITEID", "CLP-YN-YE");
        line.setValue("DESCRIPTION", "Seal");
        // The duplicate keeps the changed SITEID and DESCRIPTION but leaves LINENUM empty.
        assertEquals("|PUMP-1|PM|CLP-YN-YE|Seal", values(line.duplicate(), LINE));
    }

    @Test
    void outsideAnAppOnlyTheLinkIsFilled() throws Exception {
        MboRemote wo = MXServer.getMXServer().getMboSet("WORKORDER", Host.user("ZHANG")).add();
        wo.setValue("LOCATION", "PUMP-2");
        assertEquals("|||CLP-JB-JBZB|", values(wo.getMboSet("UDWOLINE").add(), LINE));
    }
}
