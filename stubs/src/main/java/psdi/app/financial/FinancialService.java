// Stand-in for the host platform's API: the financial service; checks that a GL account is complete.
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FinancialService extends AppService implements FinancialServiceRemote {
    public FinancialService(MXServer server) throws RemoteException {
        super(server);
    }

    /** An account is full when it is set and none of its "-" separated segments is left empty or unfilled ("?"). */
    public boolean validateFullGLAccount(UserInfo userInfo, String glAccount, String orgId) throws MXException, RemoteException {
        if (glAccount == null || glAccount.trim().isEmpty()) {
            return false;
        }
        for (String segment : glAccount.split("-", -1)) {
            if (segment.trim().isEmpty() || segment.contains("?")) {
                return false;
            }
        }
        return true;
    }
}
