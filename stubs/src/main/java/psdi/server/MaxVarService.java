// Stand-in for the host platform's API: the system variables service, over the MAXVARS table.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxVarService extends AppService implements MaxVarServiceRemote {
    public MaxVarService(MXServer server) throws RemoteException {
        super(server);
    }

    /** The variable's value for the org or site, else its system value ("" names the system); null when not set. */
    public String getString(String varName, String orgOrSite) throws MXException, RemoteException {
        String sql = "select varvalue from maxvars where varname = ? and coalesce(siteid, orgid, '') in (?, '')"
                + " order by coalesce(siteid, orgid, '') desc";
        try (Connection con = getMXServer().getDBManager().getSequenceConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, varName);
            ps.setString(2, orgOrSite == null ? "" : orgOrSite);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
    }
}
