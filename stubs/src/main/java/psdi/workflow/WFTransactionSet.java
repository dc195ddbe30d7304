// Stand-in for the host platform's API: the transactions of an instance.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WFTransactionSet extends MboSet {
    public WFTransactionSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }

    public void writeTransaction(MboRemote assignment, String transType, String memo) throws MXException, RemoteException {
    }
}
