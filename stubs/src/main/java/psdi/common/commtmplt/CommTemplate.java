// Stand-in for the host platform's API: a communication template. Messages are not mailed here:
// sendMessage writes them to COMMLOG.
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommTemplate extends Mbo implements CommTemplateRemote {
    public CommTemplate(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** Logs the subject and message, with the binds left in them resolved against the target, for every recipient marked SENDTO. */
    public void sendMessage(MboRemote target, MboRemote process) throws MXException, RemoteException {
        // Only stored SENDTOVALUE text is used; the platform also resolves role, person and group
        // recipients.
        List<String> sendTo = new ArrayList<>();
        for (MboRemote to : getMboList("COMMTMPLT_TO")) {
            if (to.getBoolean("SENDTO")) {
                sendTo.add(to.getString("SENDTOVALUE"));
            }
        }
        MboSetRemote log = MXServer.getMXServer().getMboSet("COMMLOG", getUserInfo());
        MboRemote entry = log.add(NOACCESSCHECK);
        entry.setValue("OWNERTABLE", target.getName(), NOACCESSCHECK);
        entry.setValue("OWNERID", target.getUniqueIDValue(), NOACCESSCHECK);
        entry.setValue("TEMPLATEID", getString("TEMPLATEID"), NOACCESSCHECK);
        entry.setValue("SENDTO", String.join(",", sendTo), NOACCESSCHECK);
        entry.setValue("SUBJECT", resolve(target, "SUBJECT"), NOACCESSCHECK);
        entry.setValue("MESSAGE", resolve(target, "MESSAGE"), NOACCESSCHECK);
        entry.setValue("SENDDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        log.save();
    }

    private String resolve(MboRemote target, String attribute) throws MXException, RemoteException {
        SqlFormat sqf = new SqlFormat(target, getString(attribute));
        sqf.setIgnoreUnresolved(true);
        return sqf.resolveContent();
    }
}
