// Stand-in for the host platform's API: a set of workflow instances.
package psdi.workflow;

import psdi.mbo.MboSetRemote;

public interface WFInstanceSetRemote extends MboSetRemote {
}
