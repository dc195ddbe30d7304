// Stand-in for the host platform's API: synonym domains; internal and external values are alike here.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class Translate {
    public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException, RemoteException {
        return internal;
    }

    public String toInternalString(String domain, String external) throws MXException, RemoteException {
        return external;
    }
}
