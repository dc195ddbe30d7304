// Stand-in for the host platform's API: the service a set belongs to.
package psdi.mbo;

public interface MboServerInterface {
}
