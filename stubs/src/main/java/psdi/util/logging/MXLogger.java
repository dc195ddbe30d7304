// Stand-in for the host platform's API: a named logger.
package psdi.util.logging;

public interface MXLogger {
    void debug(Object msg);

    void info(Object msg);

    void warn(Object msg);

    void error(Object msg);

    void error(Object msg, Throwable t);

    void fatal(Object msg);

    void fatal(Object msg, Throwable t);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isErrorEnabled();

    boolean isFatalEnabled();
}
