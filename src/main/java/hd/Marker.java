package hd;

/**
 * A marker a log event may carry.
 */
public interface Marker {
}
