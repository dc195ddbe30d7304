// Stand-in for the host platform's API: an attribute's type, length and key flag, read from the table.
package psdi.mbo;

public class MboValueInfo {
    private final String name;
    private final String type;
    private final int length;
    private final boolean key;
    private final String defaultValue;

    MboValueInfo(String name, String type, int length, boolean key, String defaultValue) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getAttributeName() {
        return name;
    }

    /** ALN, INTEGER, DECIMAL, DATE, DATETIME or YORN. */
    public String getTypeAsString() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isMLInUse() {
        // Always false in this stub; the platform reports true for multilanguage attributes when
        // multilanguage is enabled.
        return false;
    }

    String getDefaultValue() {
        return defaultValue;
    }
}
