// Stand-in for the host platform's API: the set holding the record an assignment belongs to
// (OWNERTABLE's row with the unique id OWNERID), as plain records.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OwnerSet extends MboSet {
    public OwnerSet(Mbo assignment) throws MXException, RemoteException {
        super(assignment.getMboServer());
        MboSetInfo info = MXServer.getMXServer().getMboSetInfo(assignment.getString("OWNERTABLE"));
        setup(info, assignment.getUserInfo());
        SqlFormat sqf = new SqlFormat(info.getUniqueIDName() + " = :1");
        sqf.setLong(1, assignment.getLong("OWNERID"));
        setWhere(sqf.format());
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }
}
