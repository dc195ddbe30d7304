// Stand-in for the host platform's API: a business object record.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only some of the platform's record methods, so code that calls any other member of the
 * real interface does not compile against this stub.
 */
public interface MboRemote {
    String getName() throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    String getUserName() throws MXException, RemoteException;

    MboRemote getOwner() throws RemoteException;

    MboSetRemote getThisMboSet() throws RemoteException;

    MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

    MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

    List<MboRemote> getMboList(String relationship) throws MXException, RemoteException;

    String getString(String attribute) throws MXException, RemoteException;

    double getDouble(String attribute) throws MXException, RemoteException;

    int getInt(String attribute) throws MXException, RemoteException;

    long getLong(String attribute) throws MXException, RemoteException;

    boolean getBoolean(String attribute) throws MXException, RemoteException;

    Date getDate(String attribute) throws MXException, RemoteException;

    boolean isNull(String attribute) throws MXException, RemoteException;

    long getUniqueIDValue() throws MXException, RemoteException;

    void setValue(String attribute, String value) throws MXException, RemoteException;

    void setValue(String attribute, String value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, double value) throws MXException, RemoteException;

    void setValue(String attribute, double value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, int value) throws MXException, RemoteException;

    void setValue(String attribute, int value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, long value) throws MXException, RemoteException;

    void setValue(String attribute, long value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, boolean value) throws MXException, RemoteException;

    void setValue(String attribute, boolean value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, Date value) throws MXException, RemoteException;

    void setValue(String attribute, Date value, long modifier) throws MXException, RemoteException;

    void setValueNull(String attribute) throws MXException, RemoteException;

    void setValueNull(String attribute, long modifier) throws MXException, RemoteException;

    void setFlag(long flag, boolean state) throws MXException, RemoteException;

    void setFieldFlag(String attribute, long flag, boolean state) throws MXException, RemoteException;

    void setFieldFlag(String[] attributes, long flag, boolean state) throws MXException, RemoteException;

    boolean isFlagSet(long flag) throws RemoteException;

    boolean toBeAdded() throws RemoteException;

    boolean toBeDeleted() throws RemoteException;

    boolean isNew() throws RemoteException;

    boolean isModified() throws RemoteException;

    boolean isZombie() throws RemoteException;

    boolean isSelected() throws RemoteException;

    void select() throws MXException, RemoteException;

    void unselect() throws MXException, RemoteException;

    void delete() throws MXException, RemoteException;

    void delete(long modifier) throws MXException, RemoteException;

    MboRemote copy() throws MXException, RemoteException;

    MboRemote copy(MboSetRemote target) throws MXException, RemoteException;

    MboRemote duplicate() throws MXException, RemoteException;

    void setReferencedMbo(String name, MboRemote mbo) throws MXException, RemoteException;

    MboRemote getReferencedMbo(String name) throws RemoteException;
}
