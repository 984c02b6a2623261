/*
 * Holds one recorded log call as plain fields: its time, level, logger name, message, thread,
 * marker, arguments and throwable, plus the SubstituteLogger it came from. Each field is filled by
 * its own setter and read back through package access, as EventLoggerTest does. Only the source
 * logger has a public getter, the one LoggingEvent requires.
 */
package id;

import jd.SubstituteLogger;

public class SubstituteLoggingEvent implements LoggingEvent {
    long timeStamp;
    Level level;

    String loggerName;
    String message;
    String threadName;
    hd.Marker marker;
    Object[] argArray;
    Throwable throwable;
    SubstituteLogger logger;

    public SubstituteLogger getLogger() {
        return logger;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show in the event.
     */
    public void setArgumentArray(Object[] arguments) {
        this.argArray = arguments;
    }


    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogger(SubstituteLogger source) {
        this.logger = source;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMarker(hd.Marker marker) {
        this.marker = marker;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimeStamp(long timestamp) {
        this.timeStamp = timestamp;
    }
}
