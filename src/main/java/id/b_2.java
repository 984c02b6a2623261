package id;

/**
 * The level of a recorded log event.
 */
public enum b_2 {
    TRACE, DEBUG, INFO, WARN, ERROR
}
