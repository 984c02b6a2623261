package hd;

/**
 * The logger interface that id.EventRecordingLogger implements: trace, info, warn and error calls.
 */
public interface Logger {
    void trace(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void info(String msg, Object... arguments);

    void warn(String msg, Object... arguments);

    void error(String msg, Throwable t);

    void error(String msg, Object... params);
}
