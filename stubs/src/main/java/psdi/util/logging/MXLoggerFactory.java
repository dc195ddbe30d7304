// Stand-in for the host platform's API: loggers over java.util.logging (debug and info stay quiet).
package psdi.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MXLoggerFactory {
    public static MXLogger getLogger(String name) {
        Logger log = Logger.getLogger(name);
        return new MXLogger() {
            public void debug(Object msg) { log.fine(String.valueOf(msg)); }
            // Info is logged at FINE, so java.util.logging's default INFO level hides it; the
            // platform's logger writes info messages at info level.
            public void info(Object msg) { log.fine(String.valueOf(msg)); }
            public void warn(Object msg) { log.warning(String.valueOf(msg)); }
            public void error(Object msg) { log.severe(String.valueOf(msg)); }
            // Only the throwable's toString is kept, with no stack trace; the platform's logger
            // records the stack trace.
            public void error(Object msg, Throwable t) { log.log(Level.SEVERE, String.valueOf(msg) + ": " + t); }
            public void fatal(Object msg) { log.severe(String.valueOf(msg)); }
            public void fatal(Object msg, Throwable t) { log.log(Level.SEVERE, String.valueOf(msg) + ": " + t); }
            public boolean isDebugEnabled() { return log.isLoggable(Level.FINE); }
            public boolean isInfoEnabled() { return log.isLoggable(Level.FINE); }
            public boolean isErrorEnabled() { return log.isLoggable(Level.SEVERE); }
            public boolean isFatalEnabled() { return log.isLoggable(Level.SEVERE); }
        };
    }
}
