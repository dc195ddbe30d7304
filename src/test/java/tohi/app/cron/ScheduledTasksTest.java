/*
 * Covers the path from task set to work task. A CRONMANAGE row under a WORKTASTSET points to a
 * PERIOD whose PERIODDATE rows give run times. The RUNCROMTASK cron turns each due schedule into a
 * WORKTASK and moves its NEXTDATE forward by the period's unit. schedule() builds that chain with
 * NEXTDATE in 2000, so each schedule it creates is due when the cron runs, and nextDate() reads
 * the stored result. Other tests cover a cycle task's runTask, a run time filled from a shift
 * schedule, and a schedule that also starts the work task's workflow.
 */
package tohi.app.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;
import testsupport.Host;
import tohi.app.basemanage.CyclemanagementMbo;

/** Schedules under task sets, the RunCromTask cron, cycle tasks and period run times. */
class ScheduledTasksTest {

    static MboSetRemote set(String object, String where) throws Exception {
        return Host.set(object, "ZHANG", where);
    }

    /**
     * Values go through String.valueOf, so numbers from callers are set as text through the normal
     * field checks.
     */
    static MboRemote add(MboSetRemote s, Object... values) throws Exception {
        MboRemote m = s.add();
        for (int i = 0; i < values.length; i += 2) {
            m.setValue((String) values[i], String.valueOf(values[i + 1]));
        }
        return m;
    }

    /** A task set of the given IFUSER with one schedule, due since 2000, over a new period of the unit and its run times (time, month, day). */
    static long schedule(String name, int ifuser, String unit, Object... runTimes) throws Exception {
        MboSetRemote taskSets = set("WORKTASTSET", null);
        MboRemote taskSet = add(taskSets, "NAME", name, "CONTENT", name + " content", "WORKMAN", "WANG", "IFUSER", ifuser);
        MboSetRemote periods = set("PERIOD", null);
        MboRemote period = add(periods, "UNIT", unit);
        // Run times come in triples of time of day, MONTHVALUE and DAYVALUE; the date part is
        // fixed at 2000-01-01 and the expectations below use only the time.
        for (int i = 0; i < runTimes.length; i += 3) {
            add(period.getMboSet("PERIODDATE"), "RUNTIME", "2000-01-01 " + runTimes[i], "MONTHVALUE", runTimes[i + 1], "DAYVALUE", runTimes[i + 2]);
        }
        // NEXTDATE in 2000 makes the schedule due on the next cron run, and ISINITFLOW 0 keeps the
        // work task out of workflow unless a test switches it on.
        MboRemote cron = add(taskSet.getMboSet("CRONMANAGE"), "PERIODID", period.getLong("PERIODID"), "ISINITFLOW", 0,
                "NEXTDATE", "2000-01-01 00:00:00");
        periods.save();
        taskSets.save();
        return cron.getLong("CRONMANAGEID");
    }

    static String nextDate(long cronmanageid) throws Exception {
        // Formatted to the minute, so seconds of NEXTDATE are not compared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(set("CRONMANAGE", "cronmanageid=" + cronmanageid).getMbo(0).getDate("NEXTDATE"));
    }

    @Test
    void scheduleAddedUnderTaskSetIsLinkedToIt() throws Exception {
        MboSetRemote taskSets = set("WORKTASTSET", null);
        MboRemote taskSet = add(taskSets, "NAME", "Linked");
        MboRemote cron = taskSet.getMboSet("CRONMANAGE").add();
        // A schedule added through the task set's CRONMANAGE relationship is stamped with the
        // owner table name and the owner's key at add time, before any save.
        assertEquals("WORKTASTSET", cron.getString("TBNAME"));
        assertEquals(taskSet.getLong("WORKTASTSETID"), cron.getLong("OWNERID"));
        taskSets.save();
        assertEquals(1, set("CRONMANAGE", "tbname='WORKTASTSET' and ownerid=" + taskSet.getLong("WORKTASTSETID")).count());

        // Added on its own, a schedule has no owner, so both fields stay null.
        MboRemote alone = set("CRONMANAGE", null).add();
        assertTrue(alone.isNull("TBNAME") && alone.isNull("OWNERID"));
    }

    @Test
    void cronMakesWorkTaskAndMovesDailySchedule() throws Exception {
        long cron = schedule("Daily round", 1, "DAY", "00:00:00", 0, 0);
        SimpleCronTask.run("RUNCROMTASK", "DEFAULT");

        MboSetRemote tasks = set("WORKTASK", "name='Daily round'");
        assertEquals(1, tasks.count());
        assertEquals("APPR1", tasks.getMbo(0).getString("STATUS"));
        assertEquals("WANG", tasks.getMbo(0).getString("WORKMAN"));
        assertEquals("Daily round content", tasks.getMbo(0).getString("CONTENT"));
        // A due DAY schedule with run time 00:00 moves to tomorrow at 00:00, counted from today
        // rather than from the old 2000 date.
        assertEquals(LocalDate.now().plusDays(1) + " 00:00", nextDate(cron));
    }

    @Test
    void cronMovesEachUnitAndSkipsUnusableSchedules() throws Exception {
        long week = schedule("Weekly", 1, "WEEK", "00:00:00", 0, 0);
        LocalDate today = LocalDate.now();
        int day = today.getDayOfMonth();
        // run times yesterday and the day before, which have always passed
        long month = schedule("Monthly", 1, "MONTH", "07:00:00", 0, day - 2, "06:00:00", 0, day - 1);
        // MONTHVALUE counts months from 0, as the December 31 schedule with value 11 shows, so
        // getMonthValue() - 1 names the current month.
        long passed = schedule("Yearly passed", 1, "YEAR", "06:00:00", today.getMonthValue() - 1, day - 1);
        long year = schedule("Yearly", 1, "YEAR", "23:59:00", 11, 31);
        // Two schedules the cron must leave alone: a period without run times, and a task set with
        // IFUSER 0.
        long noTimes = schedule("No run times", 1, "DAY");
        long unused = schedule("Not in use", 0, "DAY", "00:00:00", 0, 0);
        SimpleCronTask.run("RUNCROMTASK", "DEFAULT");

        // with every run time passed: a week on, the earliest run time's day next month, or its
        // month and day next year; ahead: December 31
        assertEquals(today.plusDays(7) + " 00:00", nextDate(week));
        // The 06:00 run time wins because its time of day is earliest, even though its day is
        // later: today the 15th gives the 14th of next month at 06:00.
        assertEquals(today.withDayOfMonth(1).plusMonths(1).plusDays(day - 2) + " 06:00", nextDate(month));
        // The same rule a year on: today the 15th gives the 14th of this month next year at 06:00.
        assertEquals(today.withDayOfMonth(1).plusYears(1).plusDays(day - 2) + " 06:00", nextDate(passed));
        // A run time still ahead this year is used as is, and that schedule still produced its
        // work task once.
        assertEquals(today.getYear() + "-12-31 23:59", nextDate(year));
        assertEquals(1, set("WORKTASK", "name='Yearly'").count());
        // Skipped schedules keep their old NEXTDATE and make no work task.
        for (long cron : new long[] {noTimes, unused}) {
            assertEquals("2000-01-01 00:00", nextDate(cron));
        }
        assertEquals(0, set("WORKTASK", "name in ('No run times', 'Not in use')").count());
    }

    @Test
    void cycleTaskMakesOneWorkTask() throws Exception {
        MboSetRemote cycles = set("CYCLEMANAGEMENT", null);
        add(cycles, "NAME", "Pump oil", "CONTENT", "Change the oil", "WORKMAN", "WANG", "CREATEBY", "ZHANG");
        cycles.save();

        CyclemanagementMbo cycle = (CyclemanagementMbo) set("CYCLEMANAGEMENT", "name='Pump oil'").getMbo(0);
        // runTask takes the cycle record itself as its argument and creates exactly one work task
        // whose PLANMAN is the cycle's CREATEBY.
        cycle.runTask(cycle);
        MboSetRemote tasks = set("WORKTASK", "name='Pump oil'");
        assertEquals(1, tasks.count());
        assertEquals("ZHANG", tasks.getMbo(0).getString("PLANMAN"));
        assertEquals("WANG", tasks.getMbo(0).getString("WORKMAN"));
        assertEquals("Change the oil", tasks.getMbo(0).getString("CONTENT"));
    }

    @Test
    void runTimeFollowsShiftSchedule() throws Exception {
        MboRemote runTime = set("PERIODDATE", null).add();
        // Shift schedule 2 fills RUNTIME with 20:00 on the fixed 2000-01-01 date, and an unknown
        // schedule id clears it rather than raising an error.
        runTime.setValue("RLSCHEDULEID", "2");
        assertEquals("2000-01-01 20:00:00", runTime.getString("RUNTIME"));
        runTime.setValue("RLSCHEDULEID", "999");
        assertTrue(runTime.isNull("RUNTIME"));
    }

    @Test
    void cronStartsTheWorkTaskProcessWhenTheScheduleAsks() throws Exception {
        MboSetRemote crons = set("CRONMANAGE", "cronmanageid=" + schedule("Flow round", 1, "DAY", "00:00:00", 0, 0));
        // Switching ISINITFLOW on for the saved schedule makes the cron start the workflow on the
        // new work task.
        crons.getMbo(0).setValue("ISINITFLOW", 1);
        crons.save();
        SimpleCronTask.run("RUNCROMTASK", "DEFAULT");
        MboRemote task = set("WORKTASK", "name='Flow round'").getMbo(0);
        MboSetRemote assigned = set("WFASSIGNMENT", "ownertable='WORKTASK' and assignstatus='ACTIVE' and ownerid=" + task.getLong("WORKTASKID"));
        // The active assignment goes to the task set's WORKMAN, WANG.
        assertEquals("WANG", assigned.getMbo(0).getString("ASSIGNCODE"));
    }
}
