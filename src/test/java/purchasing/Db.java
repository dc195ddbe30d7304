/*
 * Helpers that seed and read the database directly, fetch record sets as a given user, open apps,
 * add workflow assignments and probe whether an attribute accepts input. query runs every
 * statement on its own connection and commits it, so rows seeded by one call are visible to the
 * record sets and apps the tests then use.
 */
package purchasing;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import testsupport.Host;

/** Rows, sets and apps for the purchasing tests. */
final class Db {
    /**
     * Each statement goes through query in order and its result is discarded.
     */
    static void sql(String... statements) throws Exception {
        for (String s : statements) {
            query(s);
        }
    }

    /** Runs the statement; a query gives its values joined by commas. */
    static String query(String sql) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection con = MXServer.getMXServer().getDBManager().getSequenceConnection(); Statement st = con.createStatement()) {
            // execute returns true only when the statement yields a result set; updates and
            // inserts leave the output empty.
            if (st.execute(sql)) {
                ResultSet rs = st.getResultSet();
                while (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // Every column of every row is joined into one flat list, so two rows of
                        // two columns give a,b,c,d; a null column appears as the text null.
                        out.append(out.length() == 0 ? "" : ",").append(rs.getString(i));
                    }
                }
            }
            con.commit();
        }
        return out.toString();
    }

    static MboSetRemote set(String object, String user, String where) throws Exception {
        return Host.set(object, user, where);
    }

    static String values(MboSetRemote set, String attribute) throws Exception {
        StringBuilder out = new StringBuilder();
        // Walks the set until getMbo returns null past its end.
        for (int i = 0; set.getMbo(i) != null; i++) {
            out.append(i == 0 ? "" : ",").append(set.getMbo(i).getString(attribute));
        }
        return out.toString();
    }

    /** The app over the records found, or with New pressed (where null). */
    static AppInstance open(String app, String user, String where) throws Exception {
        AppInstance instance = AppInstance.open(app, Host.user(user));
        if (where == null) {
            // insert() is what pressing New does, leaving a fresh record current.
            instance.getAppBean().insert();
        } else {
            instance.getAppBean().getMboSet().setWhere(where);
        }
        return instance;
    }

    /** The person's active workflow assignment on the record found. */
    static void assign(String table, String where, String person) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet("WFASSIGNMENT", Host.user("MAXADMIN"));
        MboRemote assignment = set.add();
        assignment.setValue("OWNERTABLE", table);
        // The owner id is read from the table's id column of the matched record, for example rfqid
        // for RFQ.
        assignment.setValue("OWNERID", query("select " + table + "id from " + table + " where " + where));
        assignment.setValue("ASSIGNSTATUS", "ACTIVE");
        assignment.setValue("ASSIGNCODE", person);
        set.save();
    }

    /** Whether the user may type into the attribute. */
    static boolean editable(String object, String user, String where, String attribute) throws Exception {
        try {
            set(object, user, where).getMbo(0).setValue(attribute, "x");
            return true;
        } catch (MXException e) {
            // Only MXException means refused; any other exception still fails the test.
            return false;
        }
    }
}
