package testsupport;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** Signs users in on the stand-in host, as the host does before a screen or a task runs. */
public final class Host {
    private Host() {
    }

    public static UserInfo user(String userId) throws Exception {
        return ((SecurityService) MXServer.getMXServer().lookup("SECURITY")).authenticateUser(userId, true);
    }
}
