// Stand-in for the host platform's API: the expression parser service. An expression is a where
// clause on the record's object, true when the record's stored row meets it.
package psdi.common.parse;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ParserService extends AppService implements ParserServiceRemote {
    public ParserService(MXServer server) throws RemoteException {
        super(server);
    }

    /** Refuses an expression that is not a valid where clause on the record's object. */
    public void parse(String expression, MboRemote mbo) throws MXException, RemoteException {
        getBoolean(expression, mbo);
    }

    public boolean getBoolean(String expression, MboRemote mbo) throws MXException, RemoteException {
        MboSetInfo info = mbo.getThisMboSet().getMboSetInfo();
        String sql = "select count(*) from " + info.getEntityName() + " where " + info.getUniqueIDName() + " = ? and ("
                + new SqlFormat(mbo, expression).format() + ")";
        try (Connection con = getMXServer().getDBManager().getSequenceConnection();
                PreparedStatement ps = con.prepareStatement(DBManager.toH2(sql))) {
            ps.setLong(1, mbo.getUniqueIDValue());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw new MXApplicationException("parser", "InvalidExpression", new Object[] {expression}, e);
        }
    }
}
