// Stand-in for the host platform's API: a set of person groups.
package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonGroupSet extends MboSet {
    public PersonGroupSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PersonGroup(ms);
    }
}
