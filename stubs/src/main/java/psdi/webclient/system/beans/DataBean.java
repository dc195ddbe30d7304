// Stand-in for the host platform's API: a screen's bean over a set, with its current row.
package psdi.webclient.system.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSession;

/**
 * Keeps the set that bind gave it and reads it on first use; the current row is only a stored
 * index that getMbo reads, unlike the platform's bean, whose row change also moves the set's
 * current record.
 */
public class DataBean {
    protected AppInstance app;
    protected SessionContext sessionContext;
    protected WebClientSession clientSession;
    protected int currentRow;
    private MboSetRemote boundSet;
    private MboSetRemote mboSet;

    /** Joins the bean to its app and to the set the host gives it. */
    public void bind(AppInstance app, MboSetRemote set) {
        this.app = app;
        this.sessionContext = app.getSessionContext();
        this.clientSession = app.getClientSession();
        this.boundSet = set;
        this.mboSet = null;
    }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        return boundSet;
    }

    public MboSetRemote getMboSet() throws MXException, RemoteException {
        if (mboSet == null) {
            mboSet = getMboSetRemote();
        }
        return mboSet;
    }

    public MboRemote getMbo() throws MXException, RemoteException {
        return getMboSet().getMbo(currentRow);
    }

    public void setCurrentRow(int row) {
        currentRow = row;
    }

    public String getString(String attribute) throws MXException, RemoteException {
        MboRemote mbo = getMbo();
        return mbo == null ? "" : mbo.getString(attribute);
    }

    public int execute() throws MXException, RemoteException {
        return 1;
    }

    public void save() throws MXException {
        try {
            getMboSet().save();
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remote", e);
        }
    }

    /** Calls a bean method as the host does for a button: with the bean's set when it takes one. */
    public int callMethod(String name) throws MXException, RemoteException {
        try {
            Object result;
            try {
                Method m = getClass().getMethod(name, MboSetRemote.class);
                result = m.invoke(this, getMboSet());
            } catch (NoSuchMethodException e) {
                result = getClass().getMethod(name).invoke(this);
            }
            return result instanceof Integer ? (Integer) result : 1;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof MXException) {
                throw (MXException) e.getCause();
            }
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            throw new MXApplicationException("system", "beanmethod", new Object[] {name}, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new MXApplicationException("system", "beanmethod", new Object[] {name}, e);
        }
    }
}
