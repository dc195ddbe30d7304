/*
 * Drives the shift app through app beans, record sets and field classes, with the shift and
 * main-event tables emptied before each test. Expected shift numbers are built from the date in
 * yyyyMMdd form followed by the mark sign, so TODAY and TOMORROW are computed from the clock when
 * the class loads. Duty rows D01 and D02 are not touched by clear, and the tests read them as
 * present.
 */
package tohi.app.rlshifts;

import static testsupport.Host.sql;
import static testsupport.Host.one;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cyraro.webclient.beans.generalapp.generalappDataBean;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;
import tohi.app.generalapp.CustRlmainthingMbo;

/** Shifts and duties through the configured RLSHIFTS app, sets and field classes. */
class ShiftsTest {
    /**
     * The value SHIFTNUM holds on a new shift until a save assigns the real number.
     */
    static final String PLACEHOLDER = "\u4fdd\u5b58\u540e\u751f\u6210";
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Adds 86400000 ms, which is 24 hours, to the current time.
     */
    static final String TOMORROW = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));



    static MboSetRemote set(String object) throws Exception {
        return MXServer.getMXServer().getMboSet(object, Host.user("ZHANG"));
    }

    static AppBean shiftsApp(String user) throws Exception {
        AppBean bean = AppInstance.open("RLSHIFTS", Host.user(user)).getAppBean();
        // Ordering by id makes setCurrentRow(n) reach the n-th seeded row, counting from 0.
        bean.getMboSet().setOrderBy("rlshiftsid");
        return bean;
    }

    @BeforeEach
    void clear() throws Exception {
        sql("delete from rlshifts", "delete from rlmainthing");
    }

    @Test
    void newShiftIsNumberedOnSave() throws Exception {
        AppBean bean = shiftsApp("ZHANG");
        bean.callMethod("insert");
        MboRemote shift = bean.getMbo();
        // Insert gives the placeholder, and saving with mark M then stores TODAY followed by M.
        assertEquals(PLACEHOLDER, shift.getString("SHIFTNUM"));
        shift.setValue("MARKSIGN", "M");
        bean.callMethod("SAVE");
        assertEquals(TODAY + "M", one("select shiftnum from rlshifts"));
    }

    @Test
    void takenNumbersAreRefusedAndOwnersGiveDefaults() throws Exception {
        // Seeds today's M number and tomorrow's N number, so both candidate numbers are taken.
        sql("insert into rlshifts (rlshiftsid, shiftnum, marksign) values (1, '" + TODAY + "M', 'M'), (2, '" + TOMORROW + "N', 'N')");
        AppBean bean = shiftsApp("ZHANG");
        // Insert through the app is refused and adds no row, so the set still holds 2.
        assertThrows(MXApplicationException.class, () -> bean.callMethod("insert"));
        assertEquals(2, bean.getMboSet().count());
        MboSetRemote shifts = set("RLSHIFTS");
        MboRemote night = shifts.add();
        night.setValue("MARKSIGN", "N");
        // Saving a new N shift is refused and stores nothing, and the shift keeps its placeholder.
        assertThrows(MXApplicationException.class, shifts::save);
        assertEquals(2L, one("select count(*) from rlshifts"));
        assertEquals(PLACEHOLDER, night.getString("SHIFTNUM"));
        MboSetRemote duties = set("RLDUTY");
        duties.setWhere("rldutynum = 'D02'");
        // Adding through a duty's RLSHIFTS relationship defaults RLDUTYNUM to that duty and still
        // gives the placeholder.
        MboRemote underDuty = duties.getMbo(0).getMboSet("RLSHIFTS").add();
        assertEquals("D02", underDuty.getString("RLDUTYNUM"));
        assertEquals(PLACEHOLDER, underDuty.getString("SHIFTNUM"));
    }

    @Test
    void handoverStampsTheShift() throws Exception {
        sql("insert into rlshifts (rlshiftsid, shiftnum, marksign, shifter) values (1, 'S1', 'M', 'ZHANG')");
        // The acting user is the shifter, so handover stamps that user and a time.
        shiftsApp("ZHANG").callMethod("jiaoban");
        assertEquals("ZHANG", one("select finishshifter from rlshifts"));
        assertNotNull(one("select finishshifttime from rlshifts"));
    }

    @Test
    void takeoverOpensTheNextShift() throws Exception {
        sql("insert into rlshifts (rlshiftsid, shiftnum, marksign, shifter, finishshifter) values (1, 'S1', 'M', 'ZHANG', 'ZHANG')");
        // A second user takes over a shift the first handed over: the shift is marked taken, and a
        // new N shift numbered TOMORROW followed by N is created.
        shiftsApp("LI").callMethod("jieban");
        assertEquals("LI", one("select nextshifter from rlshifts where rlshiftsid = 1"));
        assertEquals(true, one("select isshifted from rlshifts where rlshiftsid = 1"));
        assertNotNull(one("select nextshiftertime from rlshifts where rlshiftsid = 1"));
        assertEquals(TOMORROW + "N", one("select shiftnum from rlshifts where rlshiftsid <> 1 and marksign = 'N'"));
    }

    @Test
    void handoverAndTakeoverRefusals() throws Exception {
        // Row 1 is already taken by another user, row 2 is not handed over, and row 3 was handed
        // over by the acting user but not taken.
        sql("insert into rlshifts (rlshiftsid, shiftnum, marksign, shifter, finishshifter, nextshifter) values"
                + " (1, 'S1', 'M', 'LI', 'LI', 'WANG'), (2, 'S2', 'M', 'LI', null, null), (3, 'S3', 'M', 'ZHANG', 'ZHANG', null)");
        AppBean bean = shiftsApp("ZHANG");
        // On row 1, the acting user can neither hand over nor take over.
        assertThrows(MXApplicationException.class, () -> bean.callMethod("jiaoban"));
        assertThrows(MXApplicationException.class, () -> bean.callMethod("jieban"));
        bean.setCurrentRow(1);
        // Takeover is also refused for row 2, which is not handed over, and for row 3, which the
        // acting user handed over.
        assertThrows(MXApplicationException.class, () -> bean.callMethod("jieban"));
        bean.setCurrentRow(2);
        assertThrows(MXApplicationException.class, () -> bean.callMethod("jieban"));
        // After the four refusals, no row was added and no takeover recorded, and row 1 keeps its
        // original handover.
        assertEquals(3L, one("select count(*) from rlshifts"));
        assertEquals(1L, one("select count(*) from rlshifts where nextshifter is not null"));
        assertEquals("LI", one("select finishshifter from rlshifts where rlshiftsid = 1"));
    }

    @Test
    void dutyNumberFillsTheShifters() throws Exception {
        MboRemote shift = set("RLSHIFTS").add();
        // The duty number fills the shifter and both positions from duty D02.
        shift.setValue("RLDUTYNUM", "D02");
        assertEquals("LI", shift.getString("SHIFTER"));
        assertEquals("WANG", shift.getString("POSITION1"));
        assertEquals("ZHANG", shift.getString("POSITION2"));
    }

    @Test
    void unknownDutyIsRefusedAndClearingEmpties() throws Exception {
        MboRemote shift = set("RLSHIFTS").add();
        shift.setValue("RLDUTYNUM", "D01");
        // An unknown duty is refused, and the previous duty and its shifter stay.
        assertThrows(MXApplicationException.class, () -> shift.setValue("RLDUTYNUM", "D99"));
        assertEquals("D01", shift.getString("RLDUTYNUM"));
        assertEquals("ZHANG", shift.getString("SHIFTER"));
        // Clearing the duty empties all three filled fields, so their concatenation is the empty
        // string.
        shift.setValueNull("RLDUTYNUM");
        assertEquals("", shift.getString("SHIFTER") + shift.getString("POSITION1") + shift.getString("POSITION2"));
    }

    @Test
    void centralShutdownTakesTheLatestShift() throws Exception {
        sql("insert into rlshifts (rlshiftsid, shiftnum) values (1, 'S1'), (2, 'S2')");
        // Of S1 (id 1) and S2 (id 2), the new row takes S2, which has both the larger id and the
        // larger number.
        assertEquals("S2", set("RLCENTSHUT").add().getString("SHIFTNUM"));
    }

    @Test
    void mainEventsAreCustRlmainthingMbo() throws Exception {
        MboSetRemote things = set("RLMAINTHING");
        MboRemote thing = things.add();
        thing.setValue("DESCRIPTION", "Unit 1 stopped");
        things.save();
        MboRemote stored = set("RLMAINTHING").getMbo(0);
        // Both the row added before save and the row fetched afterwards must be that class.
        assertInstanceOf(CustRlmainthingMbo.class, thing);
        assertInstanceOf(CustRlmainthingMbo.class, stored);
        assertEquals("Unit 1 stopped", stored.getString("DESCRIPTION"));
    }

    @Test
    void dialogOkKeepsItsRowsForTheAppSave() throws Exception {
        sql("insert into rlshifts (rlshiftsid, shiftnum, marksign) values (1, 'S1', 'M')");
        AppInstance app = AppInstance.open("RLSHIFTS", Host.user("ZHANG"));
        DataBean dialog = app.openDialog("mainthing");
        assertInstanceOf(generalappDataBean.class, dialog);
        dialog.getMboSet().add().setValue("DESCRIPTION", "Breaker 101 tripped");
        // The dialog's execute returns 1 and leaves its rows to be stored by the app's own SAVE,
        // which links the new event to current shift 1.
        assertEquals(1, dialog.callMethod("execute"));
        app.getAppBean().callMethod("SAVE");
        assertEquals(1L, one("select rlshiftsid from rlmainthing where description = 'Breaker 101 tripped'"));
    }
}
