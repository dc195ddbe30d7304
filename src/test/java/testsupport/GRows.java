package testsupport;

import java.util.Date;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.function.Executable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** Records that area G's tests start from, stored as the given user. */
public final class GRows {
    private GRows() {
    }

    /** A stored record with the attribute/value pairs, set past the field checks. */
    public static MboRemote add(String object, String user, Object... pairs) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, Host.user(user));
        // The same 11L goes on the add and on every value, so the record is stored without passing
        // field validation.
        MboRemote m = set.add(11L);
        // Pairs run name, value. An odd count throws on the missing value, and a null value leaves
        // the attribute unset.
        for (int i = 0; i < pairs.length; i += 2) {
            // Dates go in as Date so they keep their time; every other value goes in as its string
            // form.
            if (pairs[i + 1] instanceof Date) {
                m.setValue((String) pairs[i], (Date) pairs[i + 1], 11L);
            } else if (pairs[i + 1] != null) {
                m.setValue((String) pairs[i], String.valueOf(pairs[i + 1]), 11L);
            }
        }
        set.save();
        return m;
    }

    /** Asserts the call is refused with a message that tells why. */
    public static void refused(String why, Executable call) {
        String message = Assertions.assertThrows(psdi.util.MXApplicationException.class, call).getMessage();
        // The message is the failure text, so a refusal for another reason shows what was said.
        Assertions.assertTrue(message.contains(why), message);
    }

    /** The attributes' values (dotted paths allowed) joined by "|". */
    public static String values(MboRemote m, String... attributes) throws Exception {
        String[] all = new String[attributes.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = m.getString(attributes[i]);
        }
        // A value that itself holds "|" makes the joined string ambiguous.
        return String.join("|", all);
    }

    /** The first stored record of the object matching the where clause, read as the user. */
    public static MboRemote find(String object, String user, String where) throws Exception {
        // When nothing matches, getMbo(0) gives null.
        return Host.set(object, user, where).getMbo(0);
    }
}
