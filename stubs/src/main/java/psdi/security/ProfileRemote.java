// Stand-in for the host platform's API: a signed-in user's profile (default site and org).
package psdi.security;

public class ProfileRemote {
    private final String defaultSite;
    private final String defaultOrg;

    public ProfileRemote(String defaultSite, String defaultOrg) {
        this.defaultSite = defaultSite;
        this.defaultOrg = defaultOrg;
    }

    public String getDefaultSite() {
        return defaultSite;
    }

    public String getDefaultOrg() {
        return defaultOrg;
    }
}
