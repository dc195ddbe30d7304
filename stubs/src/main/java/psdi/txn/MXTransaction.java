// Stand-in for the host platform's API: the sets that change together; rollback drops their unsaved changes.
package psdi.txn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MXTransaction {
    private final List<MboSetRemote> sets = new ArrayList<>();

    public void add(MboSetRemote set) {
        if (!sets.contains(set)) {
            sets.add(set);
        }
    }

    public void add(MXTransaction other) {
        for (MboSetRemote set : other.sets) {
            add(set);
        }
    }

    public void rollback() throws MXException, RemoteException {
        for (MboSetRemote set : sets) {
            set.reset();
        }
    }
}
