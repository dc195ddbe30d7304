// Stand-in for the host platform's API: boots once over embedded H2 with the shipped schema and
// configuration, builds the configured sets, and hands out services, users and connections.
package psdi.server;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MXServer {
    private static MXServer server;
    private static final BulletinBoard BULLETIN_BOARD = new BulletinBoard();
    private final Properties config = new Properties();
    private DBManager dbManager;
    private final Map<String, Object> services = new HashMap<>();
    private final Map<String, MboSetInfo> infos = new HashMap<>();
    private final Map<String, Object> caches = new HashMap<>();

    public static synchronized MXServer getMXServer() throws RemoteException {
        if (server == null) {
            server = new MXServer();
            server.boot();
        }
        return server;
    }

    private void boot() throws RemoteException {
        try (InputStream in = MXServer.class.getResourceAsStream("/host.properties")) {
            config.load(in);
            dbManager = new DBManager(config.getProperty("mxe.db.url"));
            File dir = new File(MXServer.class.getResource("/db").toURI());
            String[] scripts = dir.list();
            Arrays.sort(scripts);
            try (Connection con = dbManager.getConnection(null); Statement st = con.createStatement()) {
                for (String script : scripts) {
                    st.execute("RUNSCRIPT FROM 'classpath:/db/" + script + "' CHARSET 'UTF-8'");
                }
                con.commit();
            }
        } catch (Exception e) {
            throw new RemoteException("The stand-in host could not boot", e);
        }
    }

    public Properties getConfig() {
        return config;
    }

    public DBManager getDBManager() {
        return dbManager;
    }

    public Date getDate() {
        return new Date();
    }

    public static BulletinBoard getBulletinBoard() {
        return BULLETIN_BOARD;
    }

    public void addToMaximoCache(String name, Object cache) {
        caches.put(name, cache);
    }

    /**
     * This stub always gives EN; the platform's server gives the base language configured for the
     * installation.
     */
    public String getBaseLang() {
        return "EN";
    }

    /**
     * This stub always gives one language, English; the platform's server lists the languages
     * installed.
     */
    public String[][] getLanguageList() {
        return new String[][] {{"EN", "English"}};
    }

    public UserInfo getSystemUserInfo() throws MXException, RemoteException {
        return ((SecurityService) lookup("SECURITY")).authenticateUser(config.getProperty("mxe.adminuserid"), true);
    }

    /** The service named in host.properties as mxe.service.NAME, created and initialised once. */
    public synchronized Object lookup(String name) throws MXException, RemoteException {
        Object service = services.get(name.toUpperCase());
        if (service == null) {
            String className = config.getProperty("mxe.service." + name.toUpperCase());
            if (className == null) {
                throw new MXApplicationException("system", "noservice", new Object[] {name});
            }
            try {
                service = Class.forName(className).getConstructor(MXServer.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new MXApplicationException("system", "noservice", new Object[] {name}, e);
            }
            services.put(name.toUpperCase(), service);
            if (service instanceof AppService) {
                ((AppService) service).mxServer = this;
                ((AppService) service).name = name.toUpperCase();
                ((AppService) service).init();
            }
        }
        return service;
    }

    public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException {
        MboSetInfo info = getMboSetInfo(objectName);
        MboServerInterface service = (MboServerInterface) lookup(info.getServiceName());
        try {
            MboSet set;
            if (info.getClassName() == null) {
                set = new psdi.mbo.PlainMboSet(service);
            } else {
                set = (MboSet) Class.forName(info.getClassName()).getConstructor(MboServerInterface.class).newInstance(service);
            }
            set.setup(info, userInfo);
            return set;
        } catch (ReflectiveOperationException e) {
            throw new MXApplicationException("system", "setclass", new Object[] {objectName}, e);
        }
    }

    public synchronized MboSetInfo getMboSetInfo(String objectName) throws MXException, RemoteException {
        String name = objectName.toUpperCase();
        MboSetInfo info = infos.get(name);
        if (info == null) {
            try (Connection con = dbManager.getSequenceConnection()) {
                info = MboSetInfo.load(con, name);
            } catch (SQLException e) {
                throw new MXApplicationException("system", "sql", e);
            }
            infos.put(name, info);
        }
        return info;
    }

    /** The child object and where clause of a MAXRELATIONSHIP row, or null. */
    public String[] getRelationship(String parent, String name) throws MXException {
        String sql = "select child, whereclause from maxrelationship where upper(parent) = ? and upper(name) = ?";
        try (Connection con = dbManager.getSequenceConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, parent.toUpperCase());
            ps.setString(2, name.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : null;
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", e);
        }
    }
}
