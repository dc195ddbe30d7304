// Stand-in for the host platform's API: the transactions of an instance (its TRANSACTIONS relationship).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WFTransactionSet extends MboSet {
    public WFTransactionSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }

    /** A new transaction of the owning instance: the assignment's node and id, the user's person, now and the memo. */
    public void writeTransaction(MboRemote assignment, String transType, String memo) throws MXException, RemoteException {
        MboRemote transaction = add(NOACCESSCHECK);
        transaction.setValue("TRANSTYPE", transType, NOACCESSCHECK);
        transaction.setValue("NODEID", assignment.getString("NODEID"), NOACCESSCHECK);
        transaction.setValue("ASSIGNID", assignment.getString("ASSIGNID"), NOACCESSCHECK);
        transaction.setValue("PERSONID", getUserInfo().getPersonId(), NOACCESSCHECK);
        transaction.setValue("TRANSDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        transaction.setValue("MEMO", memo, NOACCESSCHECK);
    }
}
