package hd;

/**
 * A marker a log event may carry.
 */
public interface d_2 {
}
