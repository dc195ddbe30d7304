// Stand-in for the host platform's API: the set of an object whose configuration names no set class.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PlainMboSet extends MboSet {
    public PlainMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }
}
