// Stand-in for the host platform's API: the current client event; message boxes shown for it are kept.
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.List;

public class WebClientEvent {
    private final List<String> messages = new ArrayList<>();

    /** The message boxes shown for this event, each "group#key". */
    public List<String> getMessages() {
        return messages;
    }
}
