/*
 * Records each log call as an event rather than writing it out. Every trace, info, warn and error
 * method passes its level, message, arguments or throwable to recordEvent. That method fills a
 * SubstituteLoggingEvent with the time, the source logger, the name read at construction and the
 * calling thread's name, then adds it to the queue handed in by the caller.
 */
package id;

import java.util.Queue;

import jd.SubstituteLogger;

public class EventRecordingLogger implements hd.Logger {
    SubstituteLogger logger;
    String name;
    Queue<SubstituteLoggingEvent> eventQueue;

    public EventRecordingLogger(SubstituteLogger source, Queue<SubstituteLoggingEvent> events) {
        this.logger = source;
        // getName() is read once, so every event carries this value even if getName() would later return
        // something else.
        this.name = source.getName();
        this.eventQueue = events;
    }

    @Override
    public void trace(String msg) {
        recordEvent(Level.TRACE, msg, null, null);
    }

    @Override
    public void info(String msg) {
        recordEvent(Level.INFO, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        recordEvent(Level.WARN, msg, null, null);
    }

    @Override
    public void error(String msg) {
        recordEvent(Level.ERROR, msg, null, null);
    }

    @Override
    public void info(String msg, Object... arguments) {
        recordEvent(Level.INFO, msg, arguments, null);
    }

    @Override
    public void warn(String msg, Object... arguments) {
        recordEvent(Level.WARN, msg, arguments, null);
    }

    /**
     * A lone Throwable argument picks this overload over the varargs error, so it lands in the
     * throwable field and the argument array stays null.
     */
    @Override
    public void error(String msg, Throwable t) {
        recordEvent(Level.ERROR, msg, null, t);
    }

    @Override
    public void error(String msg, Object... params) {
        recordEvent(Level.ERROR, msg, params, null);
    }

    private void recordEvent(Level level, String msg, Object[] arguments, Throwable t) {
        recordEvent(level, null, msg, arguments, t);
    }

    /**
     * Every public method reaches here with a null marker, so no recorded event carries one.
     */
    private void recordEvent(Level level, hd.Marker marker, String msg, Object[] arguments, Throwable t) {
        SubstituteLoggingEvent loggingEvent = new SubstituteLoggingEvent();
        loggingEvent.setTimeStamp(System.currentTimeMillis());

        loggingEvent.setLevel(level);
        loggingEvent.setLogger(logger);
        loggingEvent.setLoggerName(name);
        loggingEvent.setMarker(marker);
        loggingEvent.setMessage(msg);
        loggingEvent.setArgumentArray(arguments);
        loggingEvent.setThrowable(t);

        loggingEvent.setThreadName(Thread.currentThread().getName());
        // Queue.add throws, rather than drops, when a bounded queue is full.
        eventQueue.add(loggingEvent);
    }


}
