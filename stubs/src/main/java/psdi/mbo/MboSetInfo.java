// Stand-in for the host platform's API: an object's class, table, service, attributes and field
// classes, read from MAXOBJECT, MAXATTRIBUTE and the table's own columns.
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboSetInfo {
    private String objectName;
    private String className;
    private String entityName;
    private String serviceName = "DEFAULT";
    private String uniqueIdName;
    private final Map<String, MboValueInfo> attributes = new LinkedHashMap<>();
    private final Map<String, List<String>> fieldClasses = new HashMap<>();

    public static MboSetInfo load(Connection con, String objectName) throws SQLException, MXException {
        MboSetInfo info = new MboSetInfo();
        info.objectName = objectName;
        info.entityName = objectName;
        try (PreparedStatement ps = con.prepareStatement(
                "select classname, entityname, servicename, uniquecolumnname from maxobject where upper(objectname) = ?")) {
            ps.setString(1, objectName);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    info.className = rs.getString(1);
                    info.entityName = rs.getString(2) == null ? objectName : rs.getString(2).toUpperCase();
                    info.serviceName = rs.getString(3) == null ? "DEFAULT" : rs.getString(3);
                    info.uniqueIdName = rs.getString(4);
                }
            }
        }
        if (info.uniqueIdName == null) {
            info.uniqueIdName = info.entityName + "ID";
        }
        Set<String> keys = new HashSet<>();
        try (PreparedStatement ps = con.prepareStatement("select k.column_name from information_schema.table_constraints t"
                + " join information_schema.key_column_usage k on k.constraint_name = t.constraint_name"
                + " where t.constraint_type = 'PRIMARY KEY' and t.table_name = ?")) {
            ps.setString(1, info.entityName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    keys.add(rs.getString(1));
                }
            }
        }
        // Attributes come only from the table's own columns, so an attribute in MAXATTRIBUTE with
        // no column is absent here, whereas the real platform also knows such non-persistent
        // attributes.
        try (PreparedStatement ps = con.prepareStatement("select column_name, data_type, character_maximum_length,"
                + " numeric_scale, column_default from information_schema.columns where table_name = ? order by ordinal_position")) {
            ps.setString(1, info.entityName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String name = rs.getString(1);
                    info.attributes.put(name, new MboValueInfo(name, typeOf(rs.getString(2), rs.getInt(4)),
                            rs.getInt(3), keys.contains(name), rs.getString(5)));
                }
            }
        }
        if (info.attributes.isEmpty()) {
            throw new MXApplicationException("system", "noobject", new Object[] {objectName});
        }
        try (PreparedStatement ps = con.prepareStatement(
                "select attributename, classname from maxattribute where upper(objectname) = ? order by _rowid_")) {
            ps.setString(1, objectName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    info.fieldClasses.computeIfAbsent(rs.getString(1).toUpperCase(), k -> new ArrayList<>()).add(rs.getString(2));
                }
            }
        }
        return info;
    }

    /**
     * Yields only ALN, YORN, DATE, DATETIME, INTEGER or DECIMAL, guessed from the SQL type, while
     * the real platform reads each attribute's type, which may also be UPPER, DURATION and others,
     * from its dictionary.
     */
    private static String typeOf(String sqlType, int scale) {
        if (sqlType.contains("CHAR") || sqlType.contains("CLOB")) {
            return "ALN";
        }
        if (sqlType.equals("BOOLEAN")) {
            return "YORN";
        }
        if (sqlType.equals("DATE")) {
            return "DATE";
        }
        if (sqlType.startsWith("TIME")) {
            return "DATETIME";
        }
        if (sqlType.contains("INT") || ((sqlType.equals("DECIMAL") || sqlType.equals("NUMERIC")) && scale == 0)) {
            return "INTEGER";
        }
        return "DECIMAL";
    }

    public String getObjectName() {
        return objectName;
    }

    public String getClassName() {
        return className;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUniqueIDName() {
        return uniqueIdName;
    }

    public MboValueInfo getAttribute(String name) {
        return attributes.get(name.toUpperCase());
    }

    public Collection<MboValueInfo> getAttributes() {
        return attributes.values();
    }

    /**
     * Here this depends only on whether the table has a SITEID or ORGID column; the real platform
     * reads a site/org type kept for each object in MAXOBJECT.
     */
    public String getSiteOrgTypeAsString() {
        return attributes.containsKey("SITEID") ? "SITE" : attributes.containsKey("ORGID") ? "ORG" : "SYSTEM";
    }

    List<String> getFieldClasses(String attribute) {
        return fieldClasses.getOrDefault(attribute, List.of());
    }
}
