// Stand-in for the host platform's API: a person group; its people are its ALLPEOPLEINPERSONGROUP relationship.
package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PersonGroup extends Mbo implements PersonGroupRemote {
    public PersonGroup(MboSet ms) throws RemoteException {
        super(ms);
    }
}
