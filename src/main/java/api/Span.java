package api;

/**
 * A span of a trace.
 */
public interface Span {
    SpanContext context();
}
