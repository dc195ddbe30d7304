/*
 * Runs the two daily summary cron tasks against RLLOG rows saved through the object layer and
 * checks the values they store. RUNLOADOPENINGSUM recomputes a log's LOAD3 total, maximum and
 * average from its hourly LOADOPENING rows. RUNRLLOGSUM stores meter consumption and the log's day
 * total. Results are read back through stored(), a fresh set filtered by RLLOGID, so the
 * assertions see what the task wrote.
 */
package tohi.app.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import testsupport.Host;

/** The two summary cron tasks over stored logs. */
class RunLogCronTest {

    /**
     * Fetches the saved copy of a log by its key, read as MAXADMIN rather than as the user who
     * created it.
     */
    private static MboRemote stored(MboRemote log) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("RLLOG", Host.user("MAXADMIN"));
        set.setWhere("rllogid = " + log.getLong("RLLOGID"));
        return set.getMbo(0);
    }

    @Test
    void loadCronStoresEachLogsStatistics() throws Exception {
        MboSetRemote logs = MXServer.getMXServer().getMboSet("RLLOG", Host.user("ZHANG"));
        MboRemote log = logs.add();
        log.getMboSet("LOADOPENING").getMbo(0).setValue("LOAD3", 4, 8L);
        log.getMboSet("LOADOPENING").getMbo(1).setValue("LOAD3", 8, 8L);
        MboRemote empty = logs.add();
        logs.save();
        // Zeroing the stored statistics means the values checked below must come from the cron,
        // not the save, and deleting the second log's rows leaves it with no hourly data.
        Host.sql("update rllog set load3total = 0, load3max = 0, load3average = 0 where rllogid = " + log.getLong("RLLOGID"),
                "delete from loadopening where rllogid = " + empty.getLong("RLLOGID"));
        SimpleCronTask.run("RUNLOADOPENINGSUM", "DAILY");
        assertEquals(12, stored(log).getDouble("LOAD3TOTAL"));
        assertEquals(8, stored(log).getDouble("LOAD3MAX"));
        // The average divides by all 24 hourly rows, not by the two filled ones: 12 / 24 = 0.5,
        // and a log with no rows gets 0.
        assertEquals(0.5, stored(log).getDouble("LOAD3AVERAGE"));
        assertEquals(0, stored(empty).getDouble("LOAD3AVERAGE"));
    }

    @Test
    void meterCronStoresDerivedReadingsAndTheOwnersTotals() throws Exception {
        MboSetRemote logs = MXServer.getMXServer().getMboSet("RLLOG", Host.user("ZHANG"));
        MboRemote log = logs.add();
        MboSetRemote meters = log.getMboSet("RLLOGEQ");
        MboRemote eq = meters.isEmpty() ? meters.add() : meters.getMbo(0);
        eq.setValue("USEFULM2START", 10, 11L);
        eq.setValue("USEFULM2END", 20, 11L);
        logs.save();
        SimpleCronTask.run("RUNRLLOGSUM", "DAILY");
        MboRemote after = stored(log);
        // USEFULM2 is the reading difference times 82.8: (20 - 10) × 82.8 = 828, and the same
        // amount becomes the log's DATEUSEFUL.
        assertEquals(828, after.getMboSet("RLLOGEQ").getMbo(0).getDouble("USEFULM2"), 1e-9);
        assertEquals(828, after.getDouble("DATEUSEFUL"), 1e-9);
    }
}
