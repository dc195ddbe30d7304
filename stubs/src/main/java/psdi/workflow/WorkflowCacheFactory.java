// Stand-in for the host platform's API: a workflow cache.
package psdi.workflow;

public class WorkflowCacheFactory {
    private static final WorkflowCacheFactory INSTANCE = new WorkflowCacheFactory();

    public static WorkflowCacheFactory getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return "WORKFLOW";
    }
}
