// Stand-in for the host platform's API: a service that owns business objects and hands out their sets.
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class AppService implements AppServiceRemote, MboServerInterface {
    MXServer mxServer;
    String name = "DEFAULT";

    public AppService() throws RemoteException {
    }

    public AppService(MXServer mxServer) throws RemoteException {
        this.mxServer = mxServer;
    }

    public MXServer getMXServer() {
        return mxServer;
    }

    public String getName() {
        return name;
    }

    public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException {
        return mxServer.getMboSet(objectName, userInfo);
    }

    public void init() {
    }

    public void destroy() {
    }

    public MXLogger getServiceLogger() {
        return MXLoggerFactory.getLogger("host.service." + name);
    }
}
