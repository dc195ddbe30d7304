/*
 * Checks what the RLLOG app's insert does. A new log takes today's date and the next SECDATECOUNT,
 * and the meter end readings of the latest earlier log become its start readings. It also gets
 * hourly rows for each child relationship. A second insert on the same day is refused. The first
 * log is saved through the object layer and dated yesterday, so the app's insert has an earlier
 * log to copy from.
 */
package tohi.app.rllog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;

/** New in the RLLOG app. */
class RunLogAppTest {

    /**
     * Collects each row's LOGTIME as HH:mm (characters 11 to 16 of the yyyy-MM-dd HH:mm:ss text),
     * stepping until getMbo returns null.
     */
    private static List<String> hours(MboRemote log, String relationship) throws Exception {
        List<String> hours = new ArrayList<>();
        MboSetRemote rows = log.getMboSet(relationship);
        for (int i = 0; rows.getMbo(i) != null; i++) {
            hours.add(rows.getMbo(i).getString("LOGTIME").substring(11, 16));
        }
        return hours;
    }

    @Test
    void newLogCarriesTheLatestEarlierLogOverAndASecondOneADayIsRefused() throws Exception {
        MXServer server = MXServer.getMXServer();
        UserInfo user = Host.user("ZHANG");
        // Yesterday is now minus 86400000 ms, one day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // The first log ever has no earlier log to carry from.
        MboSetRemote logs = server.getMboSet("RLLOG", user);
        MboRemote first = logs.add();
        assertEquals(0, first.getMboSet("RLLOGEQ").count());
        // With no earlier log, the first hourly row's LASTLOGTIME starts at 0.
        assertEquals(0.0, first.getMboSet("LOADOPENING").getMbo(0).getDouble("LASTLOGTIME"));
        first.setValue("RUNDATE", yesterday, 11L);
        first.setValue("SECDATECOUNT", 41, 11L);
        MboRemote meters = first.getMboSet("RLLOGEQ").add();
        meters.setValue("USEFULM1END", 120.5, 11L);
        meters.setValue("FACTORYUSE12BEND", 7, 11L);
        meters.setValue("SWITCH1003", 9, 11L);
        // Hour 23's level, 12.5, is what the next log's first hour must take as LASTLOGTIME.
        MboRemote lastHour = first.getMboSet("LOADOPENING").getMbo(23);
        lastHour.setValue("LOGTIME", yesterday + " 23:00:00", 11L);
        lastHour.setValue("BEFOREGATE1", 12.5, 11L);
        logs.save();

        AppInstance app = AppInstance.open("RLLOG", user);
        app.getAppBean().insert();
        MboRemote log = app.getAppBean().getMbo();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), log.getString("RUNDATE"));
        assertEquals(0, log.getInt("HASLD"));
        // SECDATECOUNT is the earlier log's 41 plus one.
        assertEquals(42, log.getInt("SECDATECOUNT"));
        MboRemote carried = log.getMboSet("RLLOGEQ").getMbo(0);
        // Each end reading of the earlier meter row becomes a start reading here, and SWITCH1003
        // goes to SWITCH1003PRE.
        assertEquals(120.5, carried.getDouble("USEFULM1START"));
        assertEquals(7, carried.getDouble("FACTORYUSE12BSTART"));
        assertEquals(9, carried.getDouble("SWITCH1003PRE"));
        List<String> day = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            day.add(String.format("%02d:00", h));
        }
        assertEquals(day, hours(log, "RLLOGLINE"));
        assertEquals(day, hours(log, "LOADOPENING"));
        // RLLOGDATA gets three rows at 07:00, 15:00 and 23:00, and RLLOGGISAP a single 15:00 row.
        assertEquals(List.of("07:00", "15:00", "23:00"), hours(log, "RLLOGDATA"));
        assertEquals(List.of("15:00"), hours(log, "RLLOGGISAP"));
        assertEquals(12.5, log.getMboSet("LOADOPENING").getMbo(0).getDouble("LASTLOGTIME"));
        app.getAppBean().save();

        AppInstance again = AppInstance.open("RLLOG", user);
        // A second log on the same date is refused at insert, leaving the two saved logs.
        assertThrows(MXApplicationException.class, () -> again.getAppBean().insert());
        assertEquals(2, server.getMboSet("RLLOG", user).count());
    }
}
