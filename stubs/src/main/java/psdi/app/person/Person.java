// Stand-in for the host platform's API: a person, with workflow delegation (WFDELEGATE between
// DELEGATEFROMDATE and DELEGATETODATE) and without work calendars.
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class Person extends Mbo implements PersonRemote {
    public Person(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** The person's delegate, that one's delegate in turn, and so on while each delegation covers the date (now when null). */
    public PersonRemote getLastDelegate(PersonRemote person, Date date) throws MXException, RemoteException {
        Date when = date == null ? MXServer.getMXServer().getDate() : date;
        Set<String> seen = new HashSet<>();
        PersonRemote last = person;
        while (seen.add(last.getString("PERSONID")) && delegating(last, when)) {
            PersonRemote next = (PersonRemote) last.getMboSet("DELEGATE").getMbo(0);
            if (next == null) {
                break;
            }
            last = next;
        }
        return last;
    }

    private static boolean delegating(PersonRemote person, Date when) throws MXException, RemoteException {
        Date from = person.getDate("DELEGATEFROMDATE");
        Date to = person.getDate("DELEGATETODATE");
        return !person.isNull("WFDELEGATE") && (from == null || !when.before(from)) && (to == null || !when.after(to));
    }

    /** No work calendars are configured here, so there is no calendar end date and callers count plain hours. */
    public Date getEndDateFromCalendar(Date start, String duration, String orgId) throws MXException, RemoteException {
        return null;
    }
}
