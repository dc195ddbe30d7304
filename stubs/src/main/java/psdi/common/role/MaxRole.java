// Stand-in for the host platform's API: a role; TYPE PERSON names one person in VALUE, TYPE
// PERSONGROUP the person group whose people fill it.
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxRole extends Mbo implements MaxRoleRemote {
    public MaxRole(MboSet ms) throws RemoteException {
        super(ms);
    }

    public PersonSetRemote resolveRole(MboRemote target) throws MXException, RemoteException {
        String type = getString("TYPE");
        if (type.equals("PERSON")) {
            return (PersonSetRemote) getMboSet("$roleperson", "PERSON", "personid = :value");
        }
        if (type.equals("PERSONGROUP")) {
            return (PersonSetRemote) getMboSet("$rolegroup", "PERSON", "personid in (select respparty from persongroupteam where persongroup = :value)");
        }
        // Only PERSON and PERSONGROUP resolve here; the platform handles other role types too.
        throw new MXApplicationException("workflow", "RoleType", new Object[] {getString("MAXROLE"), type});
    }
}
