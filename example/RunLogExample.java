import psdi.mbo.MboRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.webclient.system.controller.AppInstance;

/**
 * The start: does the host's part for one day of the run log. Boots the stand-in, signs a user in,
 * opens the RLLOG app, presses New, types a meter and a load reading, saves, runs the two summary
 * cron tasks and prints the day's totals.
 */
public class RunLogExample {
    public static void main(String[] args) throws Exception {
        MXServer server = MXServer.getMXServer();
        UserInfo user = ((SecurityService) server.lookup("SECURITY")).authenticateUser("ZHANG", true);
        AppInstance app = AppInstance.open("RLLOG", user);
        app.getAppBean().insert();
        MboRemote log = app.getAppBean().getMbo();

        MboRemote meters = log.getMboSet("RLLOGEQ").add();
        meters.setValue("USEFULM1START", 100.0);
        meters.setValue("USEFULM1END", 120.5);
        // Index 9 is the tenth LOADOPENING row of the new log, because getMbo counts from zero.
        MboRemote nine = log.getMboSet("LOADOPENING").getMbo(9);
        nine.setValue("LOAD1", 110.0);
        nine.setValue("OPENING1", 2.5);
        app.getAppBean().save();

        SimpleCronTask.run("RUNLOADOPENINGSUM", "DAILY");
        SimpleCronTask.run("RUNRLLOGSUM", "DAILY");

        MboRemote saved = server.getMboSet("RLLOG", user).getMbo(0);
        System.out.println();
        System.out.println("Run log of " + saved.getString("RUNDATE"));
        for (String total : new String[] {"DATEUSEFUL", "POWERLOADTOTAL", "POWERLOADMAX", "POWERFLOWTOTAL", "WATERDEPRIVATIONMAX"}) {
            // The name is padded to 20 columns and the value is right-aligned in 12 with three
            // decimals, so 20.5 prints as "      20.500".
            System.out.printf("  %-20s %12.3f%n", total, saved.getDouble(total));
        }
    }
}
