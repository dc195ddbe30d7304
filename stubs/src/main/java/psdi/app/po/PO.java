// Stand-in for the host platform's API: the purchase order business object.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PO extends Mbo implements PORemote {
    public PO(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public MboRemote createPOLineFromPR(MboRemote fromPR, MboRemote fromPRLine, MboSetRemote poLines) throws MXException, RemoteException {
        return poLines.add();
    }

    public void copyPRToCurrentPO(MboSetRemote sourcePRLineSet) throws MXException, RemoteException {
    }

    public MboRemote revisePO() throws MXException, RemoteException {
        return revisePO("");
    }

    public MboRemote revisePO(String revDescription) throws MXException, RemoteException {
        return revisePO(revDescription, false);
    }

    public MboRemote revisePO(String revDescription, boolean flag) throws MXException, RemoteException {
        return null;
    }

    public void createContractFromPO(String contractNum, String description, String contractType) throws MXException, RemoteException {
    }
}
