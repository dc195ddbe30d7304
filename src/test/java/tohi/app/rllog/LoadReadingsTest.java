/*
 * Checks the values derived on a log's meter row (RLLOGEQ) and its 24 hourly load rows
 * (LOADOPENING) as readings are typed in, before any save, plus the statistics a save stores.
 * Setting a reading recalculates the row's consumption or flow and pushes the change up to the
 * log's day totals and percentages, and to each load's total, maximum, minimum and average. Where
 * rows are counted, all 24 hourly rows count, filled or not.
 */
package tohi.app.rllog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import testsupport.Host;

/** Readings typed on a log's meter and load rows, and the statistics they feed. */
class LoadReadingsTest {
    /**
     * Tolerance for values derived through floating-point multiplication and division.
     */
    private static final double E = 1e-9;

    private static MboSetRemote logs() throws Exception {
        return MXServer.getMXServer().getMboSet("RLLOG", Host.user("ZHANG"));
    }

    private static MboRemote meters(MboRemote log) throws Exception {
        MboSetRemote set = log.getMboSet("RLLOGEQ");
        // Uses the log's first meter row, adding one when the log starts with none.
        return set.isEmpty() ? set.add() : set.getMbo(0);
    }

    @Test
    void meterReadingsGiveConsumptionAndTheDaysTotals() throws Exception {
        MboRemote log = logs().add();
        MboRemote eq = meters(log);
        eq.setValue("USEFULM1START", 100, 11L);
        eq.setValue("USEFULM1END", 120.5);
        // Consumption is (end - start) × 82.8: (120.5 - 100) × 82.8 = 1697.4, which also becomes
        // the day's DATEUSEFUL.
        assertEquals(1697.4, eq.getDouble("USEFULM1"), E);
        assertEquals(1697.4, log.getDouble("DATEUSEFUL"), E);
        eq.setValue("USELESSM2START", 10, 11L);
        eq.setValue("USELESSM2END", 11);
        // The same factor applies to USELESSM2: (11 - 10) × 82.8 = 82.8.
        assertEquals(82.8, log.getDouble("DATEUSELESS"), E);
        eq.setValue("FACTORYUSE11BSTART", 40, 11L);
        eq.setValue("FACTORYUSE11BEND", 50);
        // Factory-use meters use a factor of 2: (50 - 40) × 2 = 20, carried into DATECOUSE.
        assertEquals(20, eq.getDouble("FACTORYUSE11B"), E);
        assertEquals(20, log.getDouble("DATECOUSE"), E);
        eq.setValue("USEFULPOSITIVE1E", 300);
        assertEquals(300, log.getDouble("DATEUSEFULUP"), E);
        // DATESYNTHESISUSE is DATEUSEFUL minus DATEUSEFULUP: 1697.4 - 300 = 1397.4.
        assertEquals(1397.4, log.getDouble("DATESYNTHESISUSE"), E);
        // DATECOUSEPERC is a percentage of DATEUSEFUL, while DATESYNTHESISUSEPERC stays a plain
        // ratio.
        assertEquals(20 / 1697.4 * 100, log.getDouble("DATECOUSEPERC"), E);
        assertEquals(1397.4 / 1697.4, log.getDouble("DATESYNTHESISUSEPERC"), E);
    }

    @Test
    void readingsNotAboveTheStartAndADayWithoutUseGiveZero() throws Exception {
        MboRemote log = logs().add();
        MboRemote eq = meters(log);
        eq.setValue("USEFULM1START", 100, 11L);
        eq.setValue("USEFULM1END", 130);
        // An end reading equal to the start yields 0, and the earlier 30 × 82.8 is not kept.
        eq.setValue("USEFULM1END", 100);
        assertEquals(0, eq.getDouble("USEFULM1"));
        assertEquals(0, log.getDouble("DATEUSEFUL"));
        eq.setValue("FACTORYUSE12BSTART", 5, 11L);
        // FACTORYUSE12B adds (15 - 5) × 2 = 20 to DATECOUSE, and with DATEUSEFUL at 0 both
        // percentages come out as 0.
        eq.setValue("FACTORYUSE12BEND", 15);
        assertEquals(20, log.getDouble("DATECOUSE"), E);
        assertEquals(0, log.getDouble("DATECOUSEPERC"));
        assertEquals(0, log.getDouble("DATESYNTHESISUSEPERC"));
    }

    @Test
    void loadReadingsChainThroughTheFieldClasses() throws Exception {
        MboRemote row = logs().add().getMboSet("LOADOPENING").getMbo(0);
        // LASTLOGTIME holds the previous hour's level, and before any load is entered
        // WATERDEPRIVATION stays 0.
        row.setValue("LASTLOGTIME", 10, 11L);
        row.setValue("OPENING1", 1);
        assertEquals(0, row.getDouble("WATERDEPRIVATION"));
        row.setValue("LOAD1", 10);
        row.setValue("LOAD2", 20);
        row.setValue("LOAD3", 30);
        // POWERLOAD is the sum of the three loads: 10 + 20 + 30 = 60.
        assertEquals(60, row.getDouble("POWERLOAD"), E);
        row.setValue("OPENING1", 1);
        row.setValue("OPENING2", 2);
        row.setValue("OPENING3", 3);
        assertEquals(271.2, row.getDouble("POWERFLOW"), E);
        // WATERDEPRIVATION converts POWERFLOW with × 3600 / 60000: 271.2 × 0.06 = 16.272.
        assertEquals(271.2 * 3600 / 60000, row.getDouble("WATERDEPRIVATION"), E);
        row.setValue("SPILLWAYGATE1FLOW", 5);
        row.setValue("ECOLOGICAL", 1);
        assertEquals(6, row.getDouble("FLOWORDRAIN"), E);
        // FLOWORDRAIN = 5 + 1 = 6, and OUTBOUNDTRAFFIC adds it to POWERFLOW: 271.2 + 6 = 277.2.
        assertEquals(277.2, row.getDouble("OUTBOUNDTRAFFIC"), E);
        row.setValue("AFTERGATE", 2);
        row.setValue("BEFOREGATE1", 10.036);
        // GATE is BEFOREGATE1 minus AFTERGATE: 10.036 - 2 = 8.036.
        assertEquals(8.036, row.getDouble("GATE"), E);
        // RIPARIANZONE is the level rise since LASTLOGTIME times 100000 / 3600: (10.036 - 10) ×
        // 100000 / 3600 = 1.0, and INFLOWDISCHARGE = 277.2 + 1.0.
        assertEquals(1.0, row.getDouble("RIPARIANZONE"), 1e-6);
        assertEquals(278.2, row.getDouble("INFLOWDISCHARGE"), 1e-6);
    }

    @Test
    void levelChangeIsTakenFromTheHourBefore() throws Exception {
        MboSetRemote rows = logs().add().getMboSet("LOADOPENING");
        double[] levels = {6.100, 6.103, 6.107, 6.110};
        for (int hour = 0; hour < levels.length; hour++) {
            rows.getMbo(hour).setValue("BEFOREGATE1", levels[hour]);
        }
        // Row 2 compares with row 1: (6.107 - 6.103) × 100000 / 3600, and row 3 uses 6.110 -
        // 6.107.
        assertEquals(0.004 * 100000 / 3600, rows.getMbo(2).getDouble("RIPARIANZONE"), 1e-6);
        assertEquals(0.003 * 100000 / 3600, rows.getMbo(3).getDouble("RIPARIANZONE"), 1e-6);
        assertEquals(24, rows.count());
    }

    @Test
    void eachLoadEditUpdatesTheLogsStatistics() throws Exception {
        MboRemote log = logs().add();
        MboSetRemote rows = log.getMboSet("LOADOPENING");
        rows.getMbo(0).setValue("LOAD1", 10);
        rows.getMbo(5).setValue("LOAD1", 30);
        assertEquals(40, log.getDouble("LOAD1TOTAL"), E);
        assertEquals(30, log.getDouble("LOAD1MAX"), E);
        // The minimum counts the 22 untouched rows as 0, and the average divides the total by all
        // 24 rows.
        assertEquals(0, log.getDouble("LOAD1MIN"), E);
        assertEquals(40 / 24.0, log.getDouble("LOAD1AVERAGE"), E);
        assertEquals(40, log.getDouble("POWERLOADTOTAL"), E);
    }

    @Test
    void savingLoadRowsStoresTheStatistics() throws Exception {
        MboSetRemote logs = logs();
        MboRemote log = logs.add();
        MboSetRemote rows = log.getMboSet("LOADOPENING");
        // Loads set with flag 8L leave the log's totals at 0 until save, which then stores a total
        // of 18, a maximum of 12 and an average of 18 / 24 = 0.75.
        rows.getMbo(0).setValue("LOAD2", 12, 8L);
        rows.getMbo(1).setValue("LOAD2", 6, 8L);
        assertEquals(0, log.getDouble("LOAD2TOTAL"));
        logs.save();
        MboSetRemote stored = logs();
        stored.setWhere("rllogid = " + log.getLong("RLLOGID"));
        assertEquals(18, stored.getMbo(0).getDouble("LOAD2TOTAL"), E);
        assertEquals(12, stored.getMbo(0).getDouble("LOAD2MAX"), E);
        assertEquals(0.75, stored.getMbo(0).getDouble("LOAD2AVERAGE"), E);
    }
}
