// Stand-in for the host platform's API: the base of its checked errors, a group and a key.
package psdi.util;

public abstract class MXException extends Exception {
    private final String group;
    private final String key;
    private final Object[] params;

    protected MXException(String group, String key, Object[] params, Throwable cause) {
        // The message is group#key with the parameters; the platform's message is the translated
        // text.
        super(group + "#" + key + (params == null || params.length == 0 ? "" : " " + java.util.Arrays.toString(params)), cause);
        this.group = group;
        this.key = key;
        this.params = params;
    }

    public String getErrorGroup() {
        return group;
    }

    public String getErrorKey() {
        return key;
    }

    public Object[] getParameters() {
        return params;
    }
}
