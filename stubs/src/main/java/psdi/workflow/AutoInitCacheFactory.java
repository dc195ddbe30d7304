// Stand-in for the host platform's API: a workflow cache.
package psdi.workflow;

public class AutoInitCacheFactory {
    private static final AutoInitCacheFactory INSTANCE = new AutoInitCacheFactory();

    public static AutoInitCacheFactory getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return "WFAUTOINIT";
    }
}
