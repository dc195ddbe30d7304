// Stand-in for the host platform's API: the remote face of an application service.
package psdi.server;

public interface AppServiceRemote {
}
