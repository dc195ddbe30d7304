// Stand-in for the host platform's API: the system variables service.
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote {
    String getString(String varName, String orgOrSite) throws MXException, RemoteException;
}
