/*
 * Marker class that makes this package's span context an api.SpanContext.
 */
package app.trace;

public class SpanContext implements api.SpanContext {

}
