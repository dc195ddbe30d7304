// Stand-in for the host platform's API: the client session, here only its clock.
package psdi.util;

import java.util.Date;

public class MXSession {
    private static final MXSession SESSION = new MXSession();

    public static MXSession getSession() {
        return SESSION;
    }

    public Date getDate() {
        return new Date();
    }
}
