// Stand-in for the host platform's API: a process definition.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WFProcess extends Mbo {
    public WFProcess(MboSet ms) throws RemoteException {
        super(ms);
    }
}
