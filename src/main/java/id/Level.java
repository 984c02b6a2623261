package id;

/**
 * The level of a recorded log event.
 */
public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
}
