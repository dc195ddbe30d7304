// Stand-in for the host platform's API: the expression parser service.
package psdi.common.parse;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ParserServiceRemote {
    void parse(String expression, MboRemote mbo) throws MXException, RemoteException;

    boolean getBoolean(String expression, MboRemote mbo) throws MXException, RemoteException;
}
