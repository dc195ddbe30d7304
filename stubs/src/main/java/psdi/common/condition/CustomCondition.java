// Stand-in for the host platform's API: a condition written as a class.
package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CustomCondition {
    boolean evaluateCondition(MboRemote mbo, Object onBehalfOf) throws MXException, RemoteException;
}
