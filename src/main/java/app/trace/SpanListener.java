package app.trace;

import java.util.List;

/**
 * Receives what a SpanBuffer writes: partial flushes, the whole trace, and its expiry.
 */
public interface SpanListener {
    int getPartialFlushLimit();

    void write(List<TraceSpan> spans);

    void onTraceExpired();
}
