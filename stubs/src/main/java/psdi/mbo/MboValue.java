// Stand-in for the host platform's API: one attribute of a record, its flags and its field classes;
// setValue converts the value to the column's type, then runs validate() and action().
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboValue {
    private final Mbo mbo;
    private final MboValueInfo info;
    Object value;
    private boolean readonly;
    private boolean required;
    private List<MboValueAdapter> adapters;

    MboValue(Mbo mbo, MboValueInfo info) {
        this.mbo = mbo;
        this.info = info;
    }

    /** Builds the field classes and runs their init() and initValue(), the first time only. */
    void ensureInit() throws MXException, RemoteException {
        if (adapters != null) {
            return;
        }
        adapters = new ArrayList<>();
        for (String className : mbo.getMboSetInfo().getFieldClasses(info.getName())) {
            try {
                Class<?> c = Class.forName(className);
                MboValueAdapter a;
                try {
                    // When a field class has no constructor taking a MboValue, this stub falls
                    // back to a no-argument one and sets mboValue itself; the real platform builds
                    // field classes through the MboValue constructor.
                    a = (MboValueAdapter) c.getConstructor(MboValue.class).newInstance(this);
                } catch (NoSuchMethodException e) {
                    a = (MboValueAdapter) c.getConstructor().newInstance();
                    a.mboValue = this;
                }
                adapters.add(a);
            } catch (ReflectiveOperationException e) {
                throw new MXApplicationException("system", "fieldclass", new Object[] {className}, e.getCause() == null ? e : e.getCause());
            }
        }
        for (MboValueAdapter a : adapters) {
            a.init();
            a.initValue();
        }
    }

    public Mbo getMbo() {
        return mbo;
    }

    public String getName() {
        return info.getName();
    }

    public String getAttributeName() {
        return info.getName();
    }

    public MboValueInfo getMboValueInfo() {
        return info;
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        ensureInit();
        for (MboValueAdapter a : adapters) {
            MboSetRemote list = a.getList();
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public void setValue(Object newValue, long modifier) throws MXException, RemoteException {
        if ((modifier & MboConstants.NOACCESSCHECK) == 0 && isReadOnly()) {
            throw new MXApplicationException("system", "readonly", new Object[] {mbo.getName(), info.getName()});
        }
        ensureInit();
        Object old = value;
        value = convert(newValue, info);
        if ((modifier & MboConstants.NOVALIDATION) == 0) {
            try {
                for (MboValueAdapter a : adapters) {
                    a.validate();
                }
            } catch (MXException | RemoteException | RuntimeException e) {
                value = old;
                throw e;
            }
        }
        mbo.changed(old, value);
        if ((modifier & MboConstants.NOACTION) == 0) {
            for (MboValueAdapter a : adapters) {
                a.action();
            }
        }
    }

    public void generateUniqueID() throws MXException, RemoteException {
        try {
            setValue(psdi.server.MXServer.getMXServer().getDBManager().nextId(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        } catch (java.sql.SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
    }

    public boolean isReadOnly() throws RemoteException {
        return readonly || mbo.isReadOnly();
    }

    /**
     * Only the REQUIRED flag set through setFlag counts here, while the real platform also starts
     * it from the attribute's required setting in its dictionary.
     */
    public boolean isRequired() {
        return required;
    }

    public void setFlag(long flag, boolean state) {
        if (flag == MboConstants.READONLY) {
            readonly = state;
        } else if (flag == MboConstants.REQUIRED) {
            required = state;
        }
    }

    public boolean isNull() {
        return value == null || "".equals(value);
    }

    public String getString() {
        return format(value, info);
    }

    public double getDouble() {
        return toDouble(value);
    }

    public int getInt() {
        return (int) toDouble(value);
    }

    public long getLong() {
        return (long) toDouble(value);
    }

    public boolean getBoolean() {
        return value instanceof Boolean ? (Boolean) value : value instanceof Number ? toDouble(value) != 0
                : value != null && ("Y".equalsIgnoreCase(value.toString()) || "1".equals(value) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate() {
        return value instanceof Date ? (Date) value : null;
    }

    @Override
    public String toString() {
        return getString();
    }

    static double toDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return 0;
        }
        return Double.parseDouble(v.toString().trim().replace(",", ""));
    }

    static String format(Object v, MboValueInfo info) {
        if (v == null) {
            return "";
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "Y" : "N";
        }
        if (v instanceof Date) {
            // Dates always print in these fixed patterns and doubles as plain digits with no
            // grouping, whereas the real platform formats both by the user's locale.
            return new SimpleDateFormat("DATE".equals(info.getTypeAsString()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(v);
        }
        if (v instanceof Double && !((Double) v).isNaN() && !((Double) v).isInfinite()) {
            return BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString();
        }
        return v.toString();
    }

    /** The value as the column's type: text is parsed back into numbers, dates and Y/N. */
    static Object convert(Object v, MboValueInfo info) throws MXException {
        if (v == null || (v instanceof String && ((String) v).isEmpty())) {
            return null;
        }
        try {
            switch (info.getTypeAsString()) {
                case "YORN":
                    if (v instanceof Boolean) {
                        return v;
                    }
                    if (v instanceof Number) {
                        return ((Number) v).doubleValue() != 0;
                    }
                    String s = v.toString().trim();
                    if (s.equalsIgnoreCase("Y") || s.equals("1") || s.equalsIgnoreCase("true")) {
                        return Boolean.TRUE;
                    }
                    if (s.equalsIgnoreCase("N") || s.equals("0") || s.equalsIgnoreCase("false")) {
                        return Boolean.FALSE;
                    }
                    throw new NumberFormatException(s);
                case "INTEGER":
                    return Math.round(toDouble(v));
                case "DECIMAL":
                    return toDouble(v);
                case "DATE":
                case "DATETIME":
                    Date d = v instanceof Date ? (Date) v : parseDate(v.toString().trim());
                    if ("DATE".equals(info.getTypeAsString())) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        return c.getTime();
                    }
                    return new Date(d.getTime());
                default:
                    return v instanceof Boolean ? ((Boolean) v ? "Y" : "N") : v instanceof Date || v instanceof Double ? format(v, info) : v.toString();
            }
        } catch (NumberFormatException | ParseException e) {
            throw new MXApplicationException("system", "invalidvalue", new Object[] {info.getName(), v});
        }
    }

    /**
     * Only these three patterns are tried, strictly, in this order, whereas the real platform
     * parses dates by the user's locale.
     */
    private static Date parseDate(String s) throws ParseException {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException e) {
                // the next pattern
            }
        }
        throw new ParseException(s, 0);
    }
}
