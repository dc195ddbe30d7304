// Stand-in for the host platform's API: value formatting; durations are hours, "h:mm" or decimal.
package psdi.util;

public class MXFormat {
    public static double durationToDouble(String duration) throws MXException {
        try {
            String d = duration == null ? "" : duration.trim().replace(",", "");
            if (d.isEmpty()) {
                return 0;
            }
            int colon = d.indexOf(':');
            if (colon < 0) {
                return Double.parseDouble(d);
            }
            return Integer.parseInt(d.substring(0, colon)) + Integer.parseInt(d.substring(colon + 1)) / 60.0;
        } catch (NumberFormatException e) {
            throw new MXApplicationException("system", "invalidduration", new Object[] {duration});
        }
    }
}
