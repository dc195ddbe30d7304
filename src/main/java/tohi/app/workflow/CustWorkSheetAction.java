/*
 * Applied to one record, the action checks eleven flag fields: PJOTYPE and PJOTYPE1 through
 * PJOTYPE10. For each flag equal to Y in any case, it adds one PJOOBSERVATION row. Each row copies
 * WSNUM, WORKDESC into JOBCONTENT, EVACUATEDBY into WORKTASK and WORKPLACE into PJOPLACE. Its
 * PJOTYPE holds the name of the flag that produced it. All rows go into one set, which is saved
 * after each addition and closed at the end.
 */
package tohi.app.workflow;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CustWorkSheetAction implements ActionCustomClass {
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] objects) throws MXException, RemoteException {
        //获取PJOOBSERVATION记录集
        MXServer mxServer = MXServer.getMXServer();
        // The set is opened with the source record's user info, so new rows are created in that
        // user's context rather than as the system user.
        MboSetRemote pjoObservationSet = mxServer.getMboSet("PJOOBSERVATION", mbo.getUserInfo());
        try {
            //每个标记为Y的PJOTYPE字段生成一条记录
            if (mbo.getString("PJOTYPE").equalsIgnoreCase("Y")) {
                // add appends a new empty row to the set and returns it for filling.
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                // The literal field name is stored, not the flag value, which is always Y here.
                // This lets a row be traced back to the flag that caused it.
                pjoMbo.setValue("PJOTYPE", "PJOTYPE", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                // Each block saves right away. If a later block throws, rows from earlier blocks
                // have already been saved.
                pjoObservationSet.save();
            }
            // Same mapping as above, tagged with the name PJOTYPE1.
            if (mbo.getString("PJOTYPE1").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE1", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            // Tagged PJOTYPE2. The copied fields are read again from the source record, so every
            // row carries identical values apart from PJOTYPE.
            if (mbo.getString("PJOTYPE2").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE2", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            if (mbo.getString("PJOTYPE3").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE3", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            // Tagged PJOTYPE4. The flags are independent, so any subset of the eleven can be Y and
            // produce that many rows.
            if (mbo.getString("PJOTYPE4").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE4", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            if (mbo.getString("PJOTYPE5").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE5", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            // Tagged PJOTYPE6. Saving the same set again persists only this newly added row; rows
            // saved earlier are already written.
            if (mbo.getString("PJOTYPE6").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE6", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            if (mbo.getString("PJOTYPE7").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE7", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            // Tagged PJOTYPE8. Order of the checks decides the order of the saves, not any
            // ordering of the stored rows.
            if (mbo.getString("PJOTYPE8").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE8", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            if (mbo.getString("PJOTYPE9").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE9", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
            // Tagged PJOTYPE10, the last of the eleven flags. If none of them is Y, the action
            // adds and saves nothing.
            if (mbo.getString("PJOTYPE10").equalsIgnoreCase("Y")) {
                MboRemote pjoMbo = pjoObservationSet.add(11L);
                pjoMbo.setValue("PJOTYPE", "PJOTYPE10", 11L);
                pjoMbo.setValue("WSNUM", mbo.getString("WSNUM"), 11L);
                pjoMbo.setValue("JOBCONTENT", mbo.getString("WORKDESC"), 11L);
                pjoMbo.setValue("WORKTASK", mbo.getString("EVACUATEDBY"), 11L);
                pjoMbo.setValue("PJOPLACE", mbo.getString("WORKPLACE"), 11L);
                pjoObservationSet.save();
            }
        } finally {
            // Closing in finally releases the set even when a setValue or save above throws.
            pjoObservationSet.close();
        }
    }
}
