// Stand-in for the host platform's API: resolves ":name" binds in a where clause or a message text
// against a record, the user, numbered parameters and :yes/:no.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SqlFormat {
    private final String text;
    private final MboRemote mbo;
    private final UserInfo userInfo;
    private final Map<String, Object> params = new HashMap<>();
    private boolean ignoreUnresolved;

    public SqlFormat(String text) {
        this(null, null, text);
    }

    public SqlFormat(UserInfo userInfo, String text) {
        this(null, userInfo, text);
    }

    public SqlFormat(MboRemote mbo, String text) throws MXException, RemoteException {
        this(mbo, mbo.getUserInfo(), text);
    }

    private SqlFormat(MboRemote mbo, UserInfo userInfo, String text) {
        this.mbo = mbo;
        this.userInfo = userInfo;
        this.text = text == null ? "" : text;
    }

    /**
     * The objectName and attributeName arguments are ignored here and the value is stored as text,
     * so format() always writes it as a quoted string; the platform's SqlFormat formats the value
     * by the type of that attribute.
     */
    public void setObject(int index, String objectName, String attributeName, String value) {
        params.put(String.valueOf(index), value);
    }

    public void setLong(int index, long value) {
        params.put(String.valueOf(index), value);
    }

    public void setIgnoreUnresolved(boolean ignore) {
        ignoreUnresolved = ignore;
    }

    public void setNoSpaces(boolean noSpaces) {
    }

    /** The where clause with every bind written as a SQL literal. */
    public String format() throws MXException, RemoteException {
        return replace(text, token -> literal(value(token)));
    }

    /** The text with every bind replaced by the value as shown. */
    public String resolveContent() throws MXException, RemoteException {
        return replace(text, token -> {
            Object v = value(token);
            return v == NONE ? null : v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v)
                    : v == null ? "" : mboString(token, v);
        });
    }

    public String simpleFormat() throws MXException, RemoteException {
        return resolveContent();
    }

    /** The where clause with every bind as "?", its values added to out in order. */
    static String bind(String where, MboRemote mbo, List<Object> out) throws MXException, RemoteException {
        SqlFormat f = new SqlFormat(mbo, where);
        return replace(where, token -> {
            out.add(f.value(token));
            return "?";
        });
    }

    private static final Object NONE = new Object();

    private Object value(String token) throws MXException, RemoteException {
        String t = token.toLowerCase();
        if (params.containsKey(t)) {
            return params.get(t);
        }
        switch (t) {
            case "yes": return Boolean.TRUE;
            case "no": return Boolean.FALSE;
            case "&userid&": case "&user&": return userInfo == null ? null : userInfo.getUserName();
            case "&personid&": return userInfo == null ? null : userInfo.getPersonId();
            case "&sysdate&": return new Date();
            default:
        }
        if (mbo != null && mbo.getThisMboSet().getMboSetInfo().getAttribute(token) != null) {
            return ((Mbo) mbo).getMboValue(token).value;
        }
        if (ignoreUnresolved) {
            return NONE;
        }
        throw new MXApplicationException("system", "unresolvedbind", new Object[] {token});
    }

    private String mboString(String token, Object v) throws MXException, RemoteException {
        return mbo != null && mbo.getThisMboSet().getMboSetInfo().getAttribute(token) != null ? mbo.getString(token) : String.valueOf(v);
    }

    private static String literal(Object v) {
        if (v == NONE) {
            return null;
        }
        if (v == null) {
            return "null";
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return String.valueOf(v);
        }
        // Dates become the same quoted 'yyyy-MM-dd HH:mm:ss' text whatever the database; the
        // platform's SqlFormat writes a date in the syntax of the database it runs on.
        if (v instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v) + "'";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    interface Resolver {
        String apply(String token) throws MXException, RemoteException;
    }

    /** Replaces ":token" outside quoted literals; a null replacement leaves the bind as it is. */
    static String replace(String s, Resolver resolver) throws MXException, RemoteException {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            }
            int end = quoted || c != ':' ? i : tokenEnd(s, i + 1);
            if (end > i + 1) {
                String rep = resolver.apply(s.substring(i + 1, end));
                out.append(rep == null ? s.substring(i, end) : rep);
                i = end;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static int tokenEnd(String s, int start) {
        int i = start;
        if (i < s.length() && s.charAt(i) == '&') {
            int close = s.indexOf('&', i + 1);
            return close < 0 ? start : close + 1;
        }
        if (i < s.length() && Character.isDigit(s.charAt(i))) {
            while (i < s.length() && Character.isDigit(s.charAt(i))) {
                i++;
            }
            return i;
        }
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_') && (i > start || !Character.isDigit(s.charAt(i)))) {
            i++;
        }
        return i;
    }
}
