// Stand-in for the host platform's API: a person.
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PersonRemote extends MboRemote {
    PersonRemote getLastDelegate(PersonRemote person, Date date) throws MXException, RemoteException;

    Date getEndDateFromCalendar(Date start, String duration, String orgId) throws MXException, RemoteException;
}
