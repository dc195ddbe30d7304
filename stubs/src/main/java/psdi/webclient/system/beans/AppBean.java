// Stand-in for the host platform's API: an application's main bean.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AppBean extends DataBean {
    protected void initialize() throws MXException, RemoteException {
    }

    public void initializeApp() throws MXException, RemoteException {
        initialize();
    }

    /** New: a new record at the top of the app's set becomes the current one. */
    public void insert() throws MXException, RemoteException {
        MboRemote mbo = getMboSet().add();
        setCurrentRow(0);
    }

    @Override
    public void save() throws MXException {
        super.save();
    }

    public int SAVE() throws MXException, RemoteException {
        save();
        return 1;
    }

    public int ROUTEWF() throws MXException, RemoteException {
        throw new MXApplicationException("workflow", "noprocess");
    }
}
