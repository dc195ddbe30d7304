// Stand-in for the host platform's API: an open application. Its bean classes come from
// apps.properties ("APP" for the app bean, "APP.dialog" for a dialog's bean and "APP.dialog.relationship"
// for the relationship a dialog lists) and its main object from MAXAPPS.
package psdi.webclient.system.controller;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class AppInstance {
    private static Properties beans;
    private final String app;
    private final UserInfo userInfo;
    private final Map<String, Object> values = new HashMap<>();
    private final SessionContext sessionContext = new SessionContext();
    private final WebClientSession clientSession = new WebClientSession(this);
    private AppBean appBean;
    private String openedURL;

    private AppInstance(String app, UserInfo userInfo) {
        this.app = app;
        this.userInfo = userInfo;
    }

    /** Opens an application for a signed-in user over a new set of its main object. */
    public static AppInstance open(String app, UserInfo userInfo) throws MXException, RemoteException {
        AppInstance instance = new AppInstance(app.toUpperCase(), userInfo);
        String mainObject;
        try (Connection con = MXServer.getMXServer().getDBManager().getSequenceConnection();
                PreparedStatement ps = con.prepareStatement("select maintbname from maxapps where app = ?")) {
            ps.setString(1, instance.app);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new MXApplicationException("system", "noapp", new Object[] {app});
                }
                mainObject = rs.getString(1);
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
        MboSetRemote set = MXServer.getMXServer().getMboSet(mainObject, userInfo);
        set.setApp(instance.app);
        instance.appBean = (AppBean) instance.bean(instance.app, AppBean.class.getName());
        instance.appBean.bind(instance, set);
        instance.appBean.initializeApp();
        return instance;
    }

    /** Opens a dialog of this app; its set is the relationship named for it from the current record. */
    public DataBean openDialog(String dialog) throws MXException, RemoteException {
        String key = app + "." + dialog;
        DataBean bean = bean(key, DataBean.class.getName());
        String relationship = beans().getProperty(key + ".relationship");
        bean.bind(this, relationship == null ? appBean.getMboSet() : appBean.getMbo().getMboSet(relationship));
        return bean;
    }

    private DataBean bean(String key, String fallback) throws MXException {
        String className = beans().getProperty(key, fallback);
        try {
            return (DataBean) Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MXApplicationException("system", "beanclass", new Object[] {className}, e);
        }
    }

    private static synchronized Properties beans() throws MXException {
        if (beans == null) {
            beans = new Properties();
            try (InputStream in = AppInstance.class.getResourceAsStream("/apps.properties")) {
                beans.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new MXApplicationException("system", "apps", e);
            }
        }
        return beans;
    }

    public String getApp() {
        return app;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    public Object getAppHandler() {
        return this;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public WebClientSession getClientSession() {
        return clientSession;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public void remove(String name) {
        values.remove(name);
    }

    /**
     * Only records the address for getOpenedURL and ignores newWindow, unlike the platform, which
     * sends the address to the user's browser to open.
     */
    public void openURL(String url, boolean newWindow) {
        openedURL = url;
    }

    public String getOpenedURL() {
        return openedURL;
    }
}
