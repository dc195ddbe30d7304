// Stand-in for the host platform's API: the financial service.
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface FinancialServiceRemote {
    boolean validateFullGLAccount(UserInfo userInfo, String glAccount, String orgId) throws MXException, RemoteException;
}
