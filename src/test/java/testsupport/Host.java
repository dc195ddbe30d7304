package testsupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** Signs users in on the stand-in host, as the host does before a screen or a task runs. */
public final class Host {
    private Host() {
    }

    public static UserInfo user(String userId) throws Exception {
        // Every call authenticates again; nothing is cached here.
        return ((SecurityService) MXServer.getMXServer().lookup("SECURITY")).authenticateUser(userId, true);
    }

    /** A new set of the object, read as the user, restricted by the where clause (none when null). */
    public static MboSetRemote set(String object, String user, String where) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, user(user));
        // Each call builds a new set, so nothing loaded earlier through another set is reused.
        set.setWhere(where);
        return set;
    }

    /** Runs statements straight on the database, as data that other screens left. */
    public static void sql(String... statements) throws Exception {
        // The connection and statement close even when a statement throws.
        try (Connection con = MXServer.getMXServer().getDBManager().getConnection(null); Statement st = con.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
            // There is one commit after all the statements, so a failing statement leaves the
            // earlier ones uncommitted.
            con.commit();
        }
    }

    /** The first value the query gives, or null. */
    public static Object one(String query) throws Exception {
        try (Connection con = MXServer.getMXServer().getDBManager().getConnection(null); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            // Only the first column of the first row is read; an empty result gives null.
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
