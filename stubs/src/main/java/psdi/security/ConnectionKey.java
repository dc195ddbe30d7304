// Stand-in for the host platform's API: names the user a database connection is taken for.
package psdi.security;

public class ConnectionKey {
    private final UserInfo userInfo;

    public ConnectionKey(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
