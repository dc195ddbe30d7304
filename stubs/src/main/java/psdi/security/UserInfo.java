// Stand-in for the host platform's API: who is signed in, with their person, site, locale and zone.
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

public class UserInfo {
    private final String userName;
    private final String personId;
    private final ProfileRemote profile;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();

    public UserInfo(String userName, String personId, ProfileRemote profile) {
        this.userName = userName;
        this.personId = personId;
        this.profile = profile;
    }

    public String getUserName() {
        return userName;
    }

    public String getPersonId() {
        return personId;
    }

    public ProfileRemote getProfile() {
        return profile;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setLocale(String locale) {
        this.locale = Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = TimeZone.getTimeZone(timeZone);
    }
}
