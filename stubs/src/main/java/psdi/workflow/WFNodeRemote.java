// Stand-in for the host platform's API: a node of a process.
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFNodeRemote extends MboRemote {
}
