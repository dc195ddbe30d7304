// Stand-in for the host platform's API: a lazily loaded set of records over one table. save() runs
// appValidate() and save() on every changed record (one whose related sets hold changes included),
// then stores them all in one transaction, so a refused save stores nothing.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class MboSet implements MboSetRemote, MboConstants {
    private static final Pattern LINK = Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)");
    private static final Pattern FIXED = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'");
    private final MboServerInterface server;
    private MboSetInfo info;
    private UserInfo userInfo;
    private String where = "";
    private String orderBy = "";
    private String relationship;
    private String boundRelationship;
    private final List<Object> relationshipParams = new ArrayList<>();
    private Mbo owner;
    private String app;
    private final List<Mbo> mbos = new ArrayList<>();
    private boolean loaded;
    private boolean readonly;
    private Mbo current;
    private final List<MXException> warnings = new ArrayList<>();
    private MXTransaction transaction;

    public MboSet(MboServerInterface ms) throws RemoteException {
        this.server = ms;
    }

    protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

    public void setup(MboSetInfo info, UserInfo userInfo) {
        this.info = info;
        this.userInfo = userInfo;
    }

    void relate(Mbo owner, String where) throws MXException, RemoteException {
        this.owner = owner;
        this.relationship = where;
        this.boundRelationship = SqlFormat.bind(where, owner, relationshipParams);
    }

    /** A relationship set follows its owner: when the bound values changed and nothing is unsaved, it reloads. */
    void rebind() throws MXException, RemoteException {
        List<Object> now = new ArrayList<>();
        String bound = SqlFormat.bind(relationship, owner, now);
        if (!now.equals(relationshipParams) && mbos.stream().noneMatch(Mbo::isChanged)) {
            boundRelationship = bound;
            relationshipParams.clear();
            relationshipParams.addAll(now);
            reset();
        }
    }

    public MboServerInterface getMboServer() {
        return server;
    }

    public MboSetInfo getMboSetInfo() {
        return info;
    }

    public String getName() {
        return info.getObjectName();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public MboRemote getOwner() {
        return owner;
    }

    public void setOwner(MboRemote owner) {
        this.owner = (Mbo) owner;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getParentApp() throws RemoteException {
        return owner == null ? null : owner.getThisMboSet().getApp();
    }

    public void setWhere(String where) {
        this.where = where == null ? "" : where;
    }

    public String getWhere() {
        return where;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy == null ? "" : orderBy;
    }

    public void reset() {
        mbos.clear();
        loaded = false;
        current = null;
    }

    public void close() {
        reset();
    }

    private void load() throws MXException, RemoteException {
        if (loaded) {
            return;
        }
        loaded = true;
        StringBuilder sql = new StringBuilder("select * from ").append(info.getEntityName());
        if (boundRelationship != null && !boundRelationship.trim().isEmpty()) {
            sql.append(" where (").append(boundRelationship).append(')');
        }
        if (!where.trim().isEmpty()) {
            sql.append(boundRelationship != null && !boundRelationship.trim().isEmpty() ? " and (" : " where (").append(where).append(')');
        }
        if (!orderBy.trim().isEmpty()) {
            sql.append(" order by ").append(orderBy);
        }
        List<Mbo> fetched = new ArrayList<>();
        try (Connection con = MXServer.getMXServer().getDBManager().getSequenceConnection();
                PreparedStatement ps = con.prepareStatement(DBManager.toH2(sql.toString()))) {
            for (int i = 0; i < relationshipParams.size(); i++) {
                ps.setObject(i + 1, jdbc(relationshipParams.get(i)));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Mbo m = getMboInstance(this);
                    m.load(rs);
                    fetched.add(m);
                }
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        // Records added before the first load are kept; once saved, the load must not bring them twice.
        MboValueInfo id = info.getAttribute(info.getUniqueIDName());
        if (id != null) {
            Set<Object> held = new HashSet<>();
            for (Mbo m : mbos) {
                held.add(m.field(id.getName()).value);
            }
            fetched.removeIf(m -> held.contains(m.values().get(id.getName()).value));
        }
        mbos.addAll(fetched);
        for (Mbo m : fetched) {
            m.init();
        }
    }

    private static Object jdbc(Object v) {
        return v instanceof Date ? new Timestamp(((Date) v).getTime()) : v;
    }

    public int count() throws MXException, RemoteException {
        load();
        return mbos.size();
    }

    public boolean isEmpty() throws MXException, RemoteException {
        return count() == 0;
    }

    public boolean notExist() throws MXException, RemoteException {
        return isEmpty();
    }

    public MboRemote getMbo() throws MXException, RemoteException {
        return current != null ? current : getMbo(0);
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException {
        load();
        return index >= 0 && index < mbos.size() ? mbos.get(index) : null;
    }

    public MboRemote getZombie() throws MXException, RemoteException {
        Mbo zombie = getMboInstance(this);
        zombie.zombie = true;
        return zombie;
    }

    public double sum(String attribute) throws MXException, RemoteException {
        double sum = 0;
        for (double v : numbers(attribute)) {
            sum += v;
        }
        return sum;
    }

    public double max(String attribute) throws MXException, RemoteException {
        List<Double> all = numbers(attribute);
        return all.isEmpty() ? 0 : Collections.max(all);
    }

    public double min(String attribute) throws MXException, RemoteException {
        List<Double> all = numbers(attribute);
        return all.isEmpty() ? 0 : Collections.min(all);
    }

    private List<Double> numbers(String attribute) throws MXException, RemoteException {
        load();
        List<Double> all = new ArrayList<>();
        for (Mbo m : mbos) {
            if (!m.deleted) {
                all.add(m.getDouble(attribute));
            }
        }
        return all;
    }

    public MboRemote add() throws MXException, RemoteException {
        return add(0L);
    }

    public MboRemote add(long modifier) throws MXException, RemoteException {
        return newRecord(modifier, false);
    }

    public MboRemote addAtEnd() throws MXException, RemoteException {
        return addAtEnd(0L);
    }

    public MboRemote addAtEnd(long modifier) throws MXException, RemoteException {
        return newRecord(modifier, true);
    }

    /**
     * A new record: its unique id, the owner's values for each child=:parent pair and the fixed
     * column='value' pairs of the relationship, its autokeys, then init() and add().
     */
    private Mbo newRecord(long modifier, boolean atEnd) throws MXException, RemoteException {
        if ((modifier & NOACCESSCHECK) == 0 && readonly) {
            throw new MXApplicationException("system", "readonly", new Object[] {getName()});
        }
        Mbo m = getMboInstance(this);
        m.toBeAdded = true;
        m.applyDefaults();
        for (String[] insert : new String[][] {{"SITEID", userInfo.getProfile().getDefaultSite()}, {"ORGID", userInfo.getProfile().getDefaultOrg()}}) {
            if (info.getAttribute(insert[0]) != null && insert[1] != null) {
                m.field(insert[0]).value = insert[1];
            }
        }
        if (info.getAttribute(info.getUniqueIDName()) != null) {
            try {
                m.field(info.getUniqueIDName()).value = MXServer.getMXServer().getDBManager().nextId();
            } catch (SQLException e) {
                throw new MXApplicationException("system", "sql", e);
            }
        }
        if (owner != null && relationship != null) {
            for (Matcher fixed = FIXED.matcher(relationship); fixed.find();) {
                if (info.getAttribute(fixed.group(1)) != null) {
                    m.field(fixed.group(1)).value = MboValue.convert(fixed.group(2), info.getAttribute(fixed.group(1)));
                }
            }
            Matcher link = LINK.matcher(relationship);
            while (link.find()) {
                if (info.getAttribute(link.group(1)) != null && owner.getMboSetInfo().getAttribute(link.group(2)) != null) {
                    m.field(link.group(1)).value = owner.field(link.group(2)).value;
                }
            }
        }
        try (Connection con = MXServer.getMXServer().getDBManager().getSequenceConnection()) {
            assignAutokeys(con, m);
            con.commit();
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
        mbos.add(atEnd ? mbos.size() : 0, m);
        current = m;
        m.init();
        m.add();
        return m;
    }

    public void deleteAll() throws MXException, RemoteException {
        deleteAll(0L);
    }

    public void deleteAll(long modifier) throws MXException, RemoteException {
        load();
        for (Mbo m : new ArrayList<>(mbos)) {
            m.delete(modifier);
        }
    }

    /** New records from the selected rows of the source (all rows when none is selected). */
    public void copy(MboSetRemote from, String[] fromAttributes, String[] toAttributes) throws MXException, RemoteException {
        List<MboRemote> rows = from.getSelection();
        if (rows.isEmpty()) {
            for (int i = 0; from.getMbo(i) != null; i++) {
                rows.add(from.getMbo(i));
            }
        }
        for (MboRemote source : rows) {
            MboRemote target = add(NOACCESSCHECK);
            for (int i = 0; i < fromAttributes.length; i++) {
                target.setValue(toAttributes[i], source.getString(fromAttributes[i]), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
        }
    }

    public List<MboRemote> getSelection() throws MXException, RemoteException {
        load();
        List<MboRemote> selected = new ArrayList<>();
        for (Mbo m : mbos) {
            if (m.isSelected()) {
                selected.add(m);
            }
        }
        return selected;
    }

    /**
     * Only READONLY is kept in this stub; any other flag is dropped and isFlagSet reports false
     * for it, unlike the platform, which also keeps and applies its other set flags.
     */
    public void setFlag(long flag, boolean state) {
        if (flag == READONLY) {
            readonly = state;
        }
    }

    public boolean isFlagSet(long flag) {
        return flag == READONLY && readonly;
    }

    public void setValue(String attribute, String value, long modifier) throws MXException, RemoteException {
        getMbo().setValue(attribute, value, modifier);
    }

    public void setValue(String attribute, Date value, long modifier) throws MXException, RemoteException {
        getMbo().setValue(attribute, value, modifier);
    }

    public void addWarning(MXException warning) {
        warnings.add(warning);
    }

    public MXException[] getWarnings() {
        return warnings.toArray(new MXException[0]);
    }

    public MXTransaction getMXTransaction() {
        if (transaction == null) {
            transaction = new MXTransaction();
            transaction.add(this);
        }
        return transaction;
    }

    public void save() throws MXException, RemoteException {
        save(0L);
    }

    public void save(long modifier) throws MXException, RemoteException {
        runHooks(this, Collections.newSetFromMap(new IdentityHashMap<>()));
        List<Mbo> changed = new ArrayList<>();
        collect(this, changed, Collections.newSetFromMap(new IdentityHashMap<>()));
        if (changed.isEmpty()) {
            return;
        }
        try (Connection con = MXServer.getMXServer().getDBManager().getSequenceConnection()) {
            for (Mbo m : changed) {
                ((MboSet) m.getThisMboSet()).write(con, m);
            }
            con.commit();
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        for (Mbo m : changed) {
            if (m.deleted) {
                ((MboSet) m.getThisMboSet()).mbos.remove(m);
            }
            m.toBeAdded = false;
            m.modified = false;
        }
    }

    private static void runHooks(MboSet s, Set<MboSet> seen) throws MXException, RemoteException {
        if (!seen.add(s)) {
            return;
        }
        for (Mbo m : new ArrayList<>(s.mbos)) {
            List<Mbo> related = new ArrayList<>();
            for (MboSet r : m.relatedSets) {
                collect(r, related, Collections.newSetFromMap(new IdentityHashMap<>()));
            }
            if (m.isChanged() || !related.isEmpty()) {
                if (!m.deleted) {
                    m.appValidate();
                }
                m.save();
            }
            for (MboSet r : new ArrayList<>(m.relatedSets)) {
                runHooks(r, seen);
            }
        }
    }

    private static void collect(MboSet s, List<Mbo> out, Set<MboSet> seen) {
        if (!seen.add(s)) {
            return;
        }
        for (Mbo m : s.mbos) {
            if (m.isChanged()) {
                out.add(m);
            }
            for (MboSet r : m.relatedSets) {
                collect(r, out, seen);
            }
        }
    }

    /** Numbers from the AUTOKEY rows of this object for the new record's attributes left empty. */
    private void assignAutokeys(Connection con, Mbo m) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("select attributename, prefix, seed from autokey where objectname = ? for update");
                PreparedStatement next = con.prepareStatement("update autokey set seed = seed + 1 where objectname = ? and attributename = ?")) {
            ps.setString(1, getName());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    MboValue mv = m.values().get(rs.getString(1).toUpperCase());
                    if (mv != null && mv.isNull()) {
                        mv.value = (rs.getString(2) == null ? "" : rs.getString(2)) + rs.getLong(3);
                        next.setString(1, getName());
                        next.setString(2, rs.getString(1));
                        next.executeUpdate();
                    }
                }
            }
        }
    }

    private void write(Connection con, Mbo m) throws SQLException {
        String table = info.getEntityName();
        String id = info.getUniqueIDName();
        List<String> columns = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (MboValue mv : m.values().values()) {
            if (!m.toBeAdded || mv.value != null) {
                columns.add(mv.getName());
                args.add(jdbc(mv.value));
            }
        }
        String sql;
        if (m.toBeAdded) {
            sql = "insert into " + table + " (" + String.join(", ", columns) + ") values ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        } else {
            args.add(jdbc(m.values().get(id).value));
            if (m.deleted) {
                sql = "delete from " + table + " where " + id + " = ?";
                args = args.subList(args.size() - 1, args.size());
            } else {
                sql = "update " + table + " set " + String.join(" = ?, ", columns) + " = ? where " + id + " = ?";
            }
        }
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.size(); i++) {
                ps.setObject(i + 1, args.get(i));
            }
            ps.executeUpdate();
        }
    }
}
