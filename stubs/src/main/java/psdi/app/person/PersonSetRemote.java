// Stand-in for the host platform's API: a set of persons.
package psdi.app.person;

import psdi.mbo.MboSetRemote;

public interface PersonSetRemote extends MboSetRemote {
}
