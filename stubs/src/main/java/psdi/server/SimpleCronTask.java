// Stand-in for the host platform's API: a cron task; the host runs cronAction() as the instance's user.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SimpleCronTask {
    private UserInfo runasUserInfo;

    public void cronAction() {
    }

    public UserInfo getRunasUserInfo() throws MXException, RemoteException {
        return runasUserInfo;
    }

    /** Runs the configured CRONTASKINSTANCE once, as the host's scheduler would. */
    public static SimpleCronTask run(String cronTaskName, String instanceName) throws MXException, RemoteException {
        MXServer server = MXServer.getMXServer();
        String sql = "select classname, runasuserid from crontaskinstance where crontaskname = ? and instancename = ?";
        try (Connection con = server.getDBManager().getSequenceConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, cronTaskName);
            ps.setString(2, instanceName);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new MXApplicationException("crontask", "noinstance", new Object[] {cronTaskName, instanceName});
                }
                SimpleCronTask task = (SimpleCronTask) Class.forName(rs.getString(1)).getDeclaredConstructor().newInstance();
                task.runasUserInfo = ((SecurityService) server.lookup("SECURITY")).authenticateUser(rs.getString(2), true);
                // Here cronAction runs once, straight after the run-as user is signed in; the
                // platform's scheduler also calls the task's init and start first and repeats
                // cronAction on the instance's schedule.
                task.cronAction();
                return task;
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new MXApplicationException("crontask", "loadfailed", new Object[] {cronTaskName}, e);
        }
    }
}
