// Stand-in for the host platform's API: an action written as a class.
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ActionCustomClass {
    void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException;
}
