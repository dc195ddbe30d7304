// Stand-in for the host platform's API: a person group.
package psdi.app.persongroup;

import psdi.mbo.MboRemote;

public interface PersonGroupRemote extends MboRemote {
}
