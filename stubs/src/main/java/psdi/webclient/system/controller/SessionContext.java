// Stand-in for the host platform's API: the request being served and its current event.
package psdi.webclient.system.controller;

import java.net.URI;

import psdi.server.MXServer;

public class SessionContext {
    private final WebClientEvent event = new WebClientEvent();

    public WebClientEvent getCurrentEvent() {
        return event;
    }

    public Request getRequest() throws java.rmi.RemoteException {
        return new Request(URI.create(MXServer.getMXServer().getConfig().getProperty("mxe.webclient.url")));
    }

    /** The parts of the request's address that the beans read, from mxe.webclient.url. */
    public static class Request {
        private final URI uri;

        Request(URI uri) {
            this.uri = uri;
        }

        public String getScheme() {
            return uri.getScheme();
        }

        public String getServerName() {
            return uri.getHost();
        }

        /**
         * This gives -1 when the address names no port, unlike a servlet request.
         */
        public int getServerPort() {
            return uri.getPort();
        }

        public String getContextPath() {
            return uri.getPath();
        }
    }
}
