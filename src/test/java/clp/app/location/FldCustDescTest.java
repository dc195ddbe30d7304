/*
 * Checks the CUSTDESC of a location: the descriptions of its parent chain and of itself, topmost
 * first, joined by " \ ", at most three levels deep.
 */
package clp.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.GRows.add;
import static testsupport.GRows.find;

import org.junit.jupiter.api.Test;

class FldCustDescTest {
    /** Stores the locations of a chain, each below the one before, and gives the last one's CUSTDESC. */
    private static String chain(String... descriptions) throws Exception {
        String parent = null;
        for (String d : descriptions) {
            // Each location's ID is its description in upper case, and its parent is the one
            // stored before it; the first has no parent.
            add("LOCATIONS", "MAXADMIN", "LOCATION", d.toUpperCase(), "PARENT", parent, "DESCRIPTION", d);
            parent = d.toUpperCase();
        }
        return find("LOCATIONS", "ZHANG", "location='" + parent + "'").getString("CUSTDESC");
    }

    @Test
    void custDescNamesTheParentsTopmostFirst() throws Exception {
        assertEquals("Site \\ Area \\ Pump", chain("Site", "Area", "Pump"));
    }

    @Test
    void custDescStopsAtTheConfiguredDepthAndAtTheTop() throws Exception {
        // A four-level chain loses its top level, Plant; shorter chains show every level, down to
        // a single one.
        assertEquals("Station \\ Hall \\ Fan", chain("Plant", "Station", "Hall", "Fan"));
        assertEquals("Yard \\ Shed", chain("Yard", "Shed"));
        assertEquals("Dam", chain("Dam"));
    }
}
