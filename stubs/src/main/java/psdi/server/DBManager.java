// Stand-in for the host platform's API: JDBC connections to the one embedded H2 database.
package psdi.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import psdi.security.ConnectionKey;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DBManager {
    private static final Pattern DATENAME = Pattern.compile("DATENAME\\s*\\(\\s*(HOUR|MINUTE)\\s*,", Pattern.CASE_INSENSITIVE);
    private final String url;
    private final Map<ConnectionKey, Connection> held = new IdentityHashMap<>();

    DBManager(String url) {
        this.url = url;
    }

    public Connection getConnection(ConnectionKey key) throws MXException {
        try {
            Connection con = DriverManager.getConnection(url);
            con.setAutoCommit(false);
            if (key != null) {
                synchronized (held) {
                    held.put(key, con);
                }
            }
            return con;
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
    }

    /** Gives back the connection taken for this key: it is closed, and what it did not commit is dropped. */
    public void freeConnection(ConnectionKey key) {
        Connection con;
        synchronized (held) {
            con = held.remove(key);
        }
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            // a connection that cannot be closed is already gone
        }
    }

    /**
     * This stub keeps no record of the connection, so the caller closes it; the platform expects
     * it back through freeSequenceConnection.
     */
    public Connection getSequenceConnection() throws MXException {
        return getConnection(null);
    }

    /** SQL Server's DATENAME(HOUR|MINUTE, x), which H2 lacks, as EXTRACT. */
    public static String toH2(String sql) {
        return DATENAME.matcher(sql).replaceAll("EXTRACT($1 FROM ");
    }

    public long nextId() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("select next value for maxseq")) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
