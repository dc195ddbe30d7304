/*
 * Checks the load plan app's upload dialog and its TOTALVALUE field. planApp saves a dated plan
 * through the MMLOADPLAN app, quarterHours builds a jxl workbook of 96 quarter-hour rows, the test
 * puts it in the app under doclinkfile and runs the uploadxls dialog, and lines reads the stored
 * MMLOADPLANLINE rows back in start order. A good upload is expected to add one PLAN line per
 * sheet row and clear the upload; a missing or non-xls upload is expected to show a message and
 * add nothing.
 */
package com.cyraro.webclient.beans.rllog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.UploadFile;
import testsupport.Host;

/** The load plan upload dialog and the total value field. */
class LoadPlanUploadTest {

    private static AppInstance planApp(String date) throws Exception {
        AppInstance app = AppInstance.open("MMLOADPLAN", Host.user("ZHANG"));
        app.getAppBean().insert();
        app.getAppBean().getMbo().setValue("LOADPLANDATE", date);
        app.getAppBean().save();
        return app;
    }

    /**
     * Row r covers minutes 15(r-1) to 15r and carries the value 10r, so row 1 is 00:00-00:15 worth
     * 10 and row 96 is 23:45-00:00 worth 960; row 0 is a header.
     */
    private static byte[] quarterHours() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("plan", 0);
        sheet.addCell(new Label(0, 0, "No"));
        for (int row = 1; row <= 96; row++) {
            int start = (row - 1) * 15;
            int end = start + 15;
            sheet.addCell(new Label(0, row, String.valueOf(row)));
            sheet.addCell(new Label(1, row, String.format("%02d:%02d", start / 60, start % 60)));
            // end / 60 % 24 wraps hour 24 back to 00, so row 96, which ends at minute 1440, prints
            // 00:00.
            sheet.addCell(new Label(2, row, String.format("%02d:%02d", end / 60 % 24, end % 60)));
            sheet.addCell(new Label(3, row, String.valueOf(row * 10)));
        }
        // The workbook reaches the stream through write and close, so the bytes are read only
        // after both have run.
        book.write();
        book.close();
        return out.toByteArray();
    }

    /**
     * Selects the plan's lines by its id, ordered by starttime, so index 0 is the first quarter
     * and index 95 the last.
     */
    private static MboSetRemote lines(AppInstance app) throws Exception {
        MboSetRemote lines = MXServer.getMXServer().getMboSet("MMLOADPLANLINE", Host.user("ZHANG"));
        lines.setWhere("mmloadplanid = " + app.getAppBean().getMbo().getLong("MMLOADPLANID"));
        lines.setOrderBy("starttime");
        return lines;
    }

    @Test
    void uploadedSheetAddsOneLinePerRow() throws Exception {
        AppInstance app = planApp("2026-03-05");
        // The dialog is expected to read the file from the app under the key doclinkfile.
        app.put("doclinkfile", new UploadFile("plan.xls", quarterHours()));
        app.openDialog("uploadxls").execute();
        MboSetRemote lines = lines(app);
        assertEquals(96, lines.count());
        MboRemote first = lines.getMbo(0);
        assertEquals("2026-03-05 00:00:00", first.getString("STARTTIME"));
        assertEquals("2026-03-05 00:15:00", first.getString("ENDTIME"));
        assertEquals(10, first.getDouble("VALUE"));
        assertEquals("PLAN", first.getString("LOADPLANTYPE"));
        assertEquals("2026-03-05 23:45:00", lines.getMbo(94).getString("ENDTIME"));
        // The last row's 00:00 end is expected to fall on the following day, after 23:45, not on
        // the plan date.
        assertEquals("2026-03-06 00:00:00", lines.getMbo(95).getString("ENDTIME"));
        // The upload is expected to be removed from the app once used.
        assertNull(app.get("doclinkfile"));
    }

    @Test
    void noUploadOrANonXlsUploadGivesAMessageBox() throws Exception {
        AppInstance app = planApp("2026-04-01");
        // The dialog runs twice, once with nothing uploaded and once with a .csv name; each run is
        // expected to add the message uploadxls#checkerror to the current event and store no
        // lines.
        app.openDialog("uploadxls").execute();
        app.put("doclinkfile", new UploadFile("plan.csv", "No,Start\n".getBytes()));
        app.openDialog("uploadxls").execute();
        assertEquals(List.of("uploadxls#checkerror", "uploadxls#checkerror"), app.getSessionContext().getCurrentEvent().getMessages());
        assertEquals(0, lines(app).count());
        assertNull(app.get("doclinkfile"));
    }

    @Test
    void totalValueChangesNothingElse() throws Exception {
        MboRemote plan = planApp("2026-05-01").getAppBean().getMbo();
        String before = plan.getString("LOADPLANDATE") + plan.getString("DESCRIPTION");
        // Setting TOTALVALUE is expected to store it without touching LOADPLANDATE or DESCRIPTION,
        // which are compared as one joined string.
        plan.setValue("TOTALVALUE", 250);
        assertEquals(250, plan.getDouble("TOTALVALUE"));
        assertEquals(before, plan.getString("LOADPLANDATE") + plan.getString("DESCRIPTION"));
    }
}
