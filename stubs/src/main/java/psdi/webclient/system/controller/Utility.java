// Stand-in for the host platform's API: client helpers.
package psdi.webclient.system.controller;

import psdi.webclient.system.beans.DataBean;

public class Utility {
    /** The bean a dialog takes its data from: the app's main bean. */
    public static DataBean getDataSource(SessionContext sessionContext, Object appHandler) {
        return ((AppInstance) appHandler).getAppBean();
    }

    /**
     * This stub only records the box and ignores params, while the platform's helper shows the box
     * to the user.
     */
    public static void showMessageBox(WebClientEvent event, String group, String key, Object[] params) {
        event.getMessages().add(group + "#" + key);
    }
}
