// Stand-in for the host platform's API: a business object record, with the hooks the host calls
// (init, add, modify, appValidate, save, canDelete, initRelationship, skipCopyField).
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Mbo implements MboRemote, MboConstants {
    private final MboSet set;
    private final Map<String, MboValue> values = new LinkedHashMap<>();
    private final Map<String, MboSetRemote> related = new HashMap<>();
    final List<MboSet> relatedSets = new ArrayList<>();
    private final Map<String, MboRemote> referenced = new HashMap<>();
    boolean toBeAdded;
    boolean modified;
    boolean deleted;
    boolean zombie;
    private boolean selected;
    private boolean readonly;
    private boolean inModify;

    public Mbo(MboSet ms) throws RemoteException {
        this.set = ms;
        for (MboValueInfo mvi : ms.getMboSetInfo().getAttributes()) {
            values.put(mvi.getName(), new MboValue(this, mvi));
        }
    }

    public void init() throws MXException {
    }

    public void add() throws MXException, RemoteException {
    }

    public void modify() throws MXException, RemoteException {
    }

    public void appValidate() throws MXException, RemoteException {
    }

    protected void save() throws MXException, RemoteException {
    }

    public void canDelete() throws MXException, RemoteException {
    }

    public void initRelationship(String name, MboSetRemote relatedSet) throws MXException, RemoteException {
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
        return false;
    }

    MboValue field(String attribute) throws MXException {
        MboValue mv = values.get(attribute.toUpperCase());
        if (mv == null) {
            throw new MXApplicationException("system", "noattribute", new Object[] {set.getMboSetInfo().getObjectName(), attribute});
        }
        return mv;
    }

    public MboValue getMboValue(String attribute) throws MXException, RemoteException {
        MboValue mv = field(attribute);
        mv.ensureInit();
        return mv;
    }

    /** The value of an attribute or of a dotted path through relationships; null past a missing record. */
    private MboValue resolve(String path) throws MXException, RemoteException {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return getMboValue(path);
        }
        MboRemote next = getMboSet(path.substring(0, dot)).getMbo(0);
        return next == null ? null : ((Mbo) next).resolve(path.substring(dot + 1));
    }

    void load(ResultSet rs) throws SQLException, MXException {
        for (MboValue mv : values.values()) {
            mv.value = MboValue.convert(rs.getObject(mv.getName()), mv.getMboValueInfo());
        }
    }

    void applyDefaults() {
        for (MboValue mv : values.values()) {
            String d = mv.getMboValueInfo().getDefaultValue();
            if (d != null) {
                try {
                    mv.value = MboValue.convert(d.replaceAll("^\\(*'?|'?\\)*$", ""), mv.getMboValueInfo());
                } catch (MXException e) {
                    // a default that is not a plain literal is left to the database
                }
            }
        }
    }

    void changed(Object old, Object now) throws MXException, RemoteException {
        if (old == null ? now == null : old.equals(now)) {
            return;
        }
        modified = true;
        if (!toBeAdded && !inModify) {
            inModify = true;
            try {
                modify();
            } finally {
                inModify = false;
            }
        }
    }

    boolean isChanged() {
        return toBeAdded ? !deleted : modified || deleted;
    }

    Map<String, MboValue> values() {
        return values;
    }

    public String getName() {
        return set.getMboSetInfo().getObjectName();
    }

    public MboSetInfo getMboSetInfo() {
        return set.getMboSetInfo();
    }

    public UserInfo getUserInfo() throws RemoteException {
        return set.getUserInfo();
    }

    public String getUserName() throws MXException, RemoteException {
        return getUserInfo().getUserName();
    }

    public ProfileRemote getProfile() throws MXException, RemoteException {
        return getUserInfo().getProfile();
    }

    public MboRemote getOwner() {
        return set.getOwner();
    }

    public MboSetRemote getThisMboSet() throws RemoteException {
        return set;
    }

    public MboServerInterface getMboServer() throws RemoteException {
        return set.getMboServer();
    }

    public Translate getTranslator() throws RemoteException {
        return new Translate();
    }

    public MXTransaction getMXTransaction() throws RemoteException {
        return set.getMXTransaction();
    }

    public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
        MboSetRemote s = related.get(name.toUpperCase());
        if (s != null) {
            ((MboSet) s).rebind();
            return s;
        }
        String[] rel = MXServer.getMXServer().getRelationship(getName(), name);
        if (rel == null) {
            throw new MXApplicationException("system", "norelationship", new Object[] {getName(), name});
        }
        s = getMboSet(name, rel[0], rel[1]);
        initRelationship(name, s);
        return s;
    }

    /** The set held under this name when it has the same object and where clause (bound afresh), else a new one. */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException {
        MboSet s = (MboSet) related.get(name.toUpperCase());
        if (s != null && s.getName().equalsIgnoreCase(objectName) && where.equals(s.getRelationship())) {
            s.rebind();
            return s;
        }
        s = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo());
        s.relate(this, where);
        relatedSets.add(s);
        related.put(name.toUpperCase(), s);
        return s;
    }

    public List<MboRemote> getMboList(String relationship) throws MXException, RemoteException {
        MboSetRemote s = getMboSet(relationship);
        List<MboRemote> list = new ArrayList<>();
        for (int i = 0; s.getMbo(i) != null; i++) {
            list.add(s.getMbo(i));
        }
        return list;
    }

    public String getString(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null ? "" : mv.getString();
    }

    /**
     * The language code is ignored in this stub, which always returns the base value, unlike the
     * platform, where a language code selects the translated text of a multilanguage attribute.
     */
    public String getString(String attribute, String langCode) throws MXException, RemoteException {
        return getString(attribute);
    }

    public double getDouble(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null ? 0 : mv.getDouble();
    }

    public int getInt(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null ? 0 : mv.getInt();
    }

    public long getLong(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null ? 0 : mv.getLong();
    }

    public boolean getBoolean(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv != null && mv.getBoolean();
    }

    public Date getDate(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null ? null : mv.getDate();
    }

    public boolean isNull(String attribute) throws MXException, RemoteException {
        MboValue mv = resolve(attribute);
        return mv == null || mv.isNull();
    }

    public long getUniqueIDValue() throws MXException, RemoteException {
        return getLong(getMboSetInfo().getUniqueIDName());
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, String value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    public void setValue(String attribute, double value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, double value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    public void setValue(String attribute, int value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, int value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    public void setValue(String attribute, long value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, long value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    public void setValue(String attribute, boolean value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, boolean value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    public void setValue(String attribute, Date value) throws MXException, RemoteException {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, Date value, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(value, modifier);
    }

    /**
     * The language code is ignored here and the base value is set, unlike the platform, where this
     * stores the text for that language of a multilanguage attribute.
     */
    public void setMLValue(String attribute, String langCode, String value, long modifier) throws MXException, RemoteException {
        setValue(attribute, value, modifier);
    }

    public void setValueNull(String attribute) throws MXException, RemoteException {
        setValueNull(attribute, 0L);
    }

    public void setValueNull(String attribute, long modifier) throws MXException, RemoteException {
        getMboValue(attribute).setValue(null, modifier);
    }

    /**
     * Only READONLY is kept in this stub; any other flag is dropped and isFlagSet then reports
     * false for it, unlike the platform, which keeps and applies its other access flags on the
     * record as well.
     */
    public void setFlag(long flag, boolean state) {
        if (flag == READONLY) {
            readonly = state;
        }
    }

    public boolean isFlagSet(long flag) {
        return flag == READONLY && isReadOnly();
    }

    boolean isReadOnly() {
        return readonly || set.isFlagSet(READONLY);
    }

    public void setFieldFlag(String attribute, long flag, boolean state) throws MXException {
        field(attribute).setFlag(flag, state);
    }

    public void setFieldFlag(String[] attributes, long flag, boolean state) throws MXException {
        for (String attribute : attributes) {
            setFieldFlag(attribute, flag, state);
        }
    }

    public boolean toBeAdded() {
        return toBeAdded;
    }

    public boolean toBeDeleted() {
        return deleted;
    }

    public boolean isNew() {
        return toBeAdded;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isZombie() {
        return zombie;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    public void unselect() {
        selected = false;
    }

    public void delete() throws MXException, RemoteException {
        delete(0L);
    }

    public void delete(long modifier) throws MXException, RemoteException {
        if ((modifier & NOACCESSCHECK) == 0 && isReadOnly()) {
            throw new MXApplicationException("system", "readonly", new Object[] {getName()});
        }
        canDelete();
        deleted = true;
    }

    public MboRemote copy() throws MXException, RemoteException {
        return copy(set);
    }

    /** A new record in the target set with this record's values, except its id and the skipped fields. */
    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException {
        Mbo copy = (Mbo) target.add(NOACCESSCHECK);
        String uniqueId = getMboSetInfo().getUniqueIDName();
        for (MboValue mv : values.values()) {
            MboValueInfo mvi = mv.getMboValueInfo();
            MboValue to = copy.values.get(mvi.getName());
            if (to != null && !mvi.getName().equals(uniqueId) && !skipCopyField(mvi)) {
                to.value = mv.value;
            }
        }
        return copy;
    }

    public MboRemote duplicate() throws MXException, RemoteException {
        return copy();
    }

    public void setReferencedMbo(String name, MboRemote mbo) {
        referenced.put(name, mbo);
    }

    public MboRemote getReferencedMbo(String name) {
        return referenced.get(name);
    }
}
