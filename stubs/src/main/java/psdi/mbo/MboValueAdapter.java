// Stand-in for the host platform's API: the base of field classes.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MboValueAdapter {
    protected MboValue mboValue;

    public MboValueAdapter() {
    }

    public MboValueAdapter(MboValue mbv) {
        this.mboValue = mbv;
    }

    public MboValue getMboValue() {
        return mboValue;
    }

    public void init() throws MXException, RemoteException {
    }

    public void initValue() throws MXException, RemoteException {
    }

    public void validate() throws MXException, RemoteException {
    }

    public void action() throws MXException, RemoteException {
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        return null;
    }
}
