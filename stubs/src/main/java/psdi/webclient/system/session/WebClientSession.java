// Stand-in for the host platform's API: the signed-in client session and its current app.
package psdi.webclient.system.session;

import psdi.webclient.system.controller.AppInstance;

public class WebClientSession {
    private final AppInstance currentApp;

    public WebClientSession(AppInstance currentApp) {
        this.currentApp = currentApp;
    }

    public AppInstance getCurrentApp() {
        return currentApp;
    }
}
