package api;

/**
 * The identity of a span within its trace.
 */
public interface SpanContext {
}
