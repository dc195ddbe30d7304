// Stand-in for the host platform's API: signs a user in from the MAXUSER, PERSON and SITE rows.
package psdi.security;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SecurityService extends AppService {
    public SecurityService(MXServer server) throws RemoteException {
        super(server);
    }

    public UserInfo authenticateUser(String userId, boolean noPassword) throws MXException, RemoteException {
        String sql = "select u.userid, u.personid, u.defsite, s.orgid from maxuser u left join site s on s.siteid = u.defsite"
                + " where upper(u.userid) = upper(?) and u.status = 'ACTIVE'";
        try (Connection con = getMXServer().getDBManager().getSequenceConnection();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, userId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new MXApplicationException("access", "invaliduser", new Object[] {userId});
                }
                return new UserInfo(rs.getString(1), rs.getString(2), new ProfileRemote(rs.getString(3), rs.getString(4)));
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
    }
}
