// Stand-in for the host platform's API: the listener the workflow service starts and stops.
package psdi.workflow;

public class WFInstanceListener {
    public static void init() {
    }

    public static void destroy() {
    }
}
