// Stand-in for the host platform's API: a set of business object records.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Only part of the real interface's methods is declared here.
 */
public interface MboSetRemote {
    String getName() throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    MboSetInfo getMboSetInfo() throws RemoteException;

    MboRemote getOwner() throws RemoteException;

    void setOwner(MboRemote owner) throws MXException, RemoteException;

    String getRelationship() throws RemoteException;

    String getApp() throws RemoteException;

    void setApp(String app) throws RemoteException;

    String getParentApp() throws RemoteException;

    void setWhere(String where) throws MXException, RemoteException;

    String getWhere() throws RemoteException;

    void setOrderBy(String orderBy) throws MXException, RemoteException;

    void reset() throws MXException, RemoteException;

    void close() throws MXException, RemoteException;

    int count() throws MXException, RemoteException;

    boolean isEmpty() throws MXException, RemoteException;

    boolean notExist() throws MXException, RemoteException;

    MboRemote getMbo() throws MXException, RemoteException;

    MboRemote getMbo(int index) throws MXException, RemoteException;

    MboRemote getZombie() throws MXException, RemoteException;

    double sum(String attribute) throws MXException, RemoteException;

    double max(String attribute) throws MXException, RemoteException;

    double min(String attribute) throws MXException, RemoteException;

    MboRemote add() throws MXException, RemoteException;

    MboRemote add(long modifier) throws MXException, RemoteException;

    MboRemote addAtEnd() throws MXException, RemoteException;

    MboRemote addAtEnd(long modifier) throws MXException, RemoteException;

    void save() throws MXException, RemoteException;

    void save(long modifier) throws MXException, RemoteException;

    void deleteAll() throws MXException, RemoteException;

    void deleteAll(long modifier) throws MXException, RemoteException;

    void copy(MboSetRemote from, String[] fromAttributes, String[] toAttributes) throws MXException, RemoteException;

    void setFlag(long flag, boolean state) throws MXException, RemoteException;

    boolean isFlagSet(long flag) throws RemoteException;

    void setValue(String attribute, String value, long modifier) throws MXException, RemoteException;

    void setValue(String attribute, java.util.Date value, long modifier) throws MXException, RemoteException;

    /**
     * Returns a List here, where the real interface returns a Vector.
     */
    List<MboRemote> getSelection() throws MXException, RemoteException;

    void addWarning(MXException warning) throws RemoteException;

    MXException[] getWarnings() throws RemoteException;

    MXTransaction getMXTransaction() throws RemoteException;
}
