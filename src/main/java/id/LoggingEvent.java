package id;

/**
 * A recorded log event.
 */
public interface LoggingEvent {
    jd.SubstituteLogger getLogger();
}
