/*
 * Holds a span's context, its durations in two units and a counter, and exposes them through the
 * span and span-data interfaces. getDurationNanos works out the reported duration, preferring the
 * nanosecond value and otherwise converting the microsecond one.
 */
package app.trace;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TraceSpan implements api.Span, model.SpanData {
    private SpanContext spanContext;
    private long durationMicros;
    private long durationNanos;
    /**
     * Starts at zero; getCounter reads its current value.
     */
    private AtomicLong counter;

    public TraceSpan(SpanContext spanContext, long durationMicros, long durationNanos) {
        this.spanContext = spanContext;
        this.durationMicros = durationMicros;
        this.durationNanos = durationNanos;
        this.counter = new AtomicLong();
    }

    @Override
    public final SpanContext context() {
        return spanContext;
    }

    public long getCounter() {
        return counter.get();
    }

    public BigInteger getTraceId() {
        throw null;
    }

    public model.SpanData getParent() {
        context();
        throw null;
    }

    public String getSpanId() {
        throw null;
    }

    public String getOperationName() {
        throw null;
    }

    public BigInteger getParentId() {
        throw null;
    }

    public String getServiceName() {
        throw null;
    }

    public BigInteger getStartTimestamp() {
        throw null;
    }

    // Falls back to the microsecond duration while no nanosecond value is set.
    public long getDurationNanos() {
        // Any value of 0 or less falls back; for example, durationNanos 0 and durationMicros 250
        // give 250000.
        return durationNanos > 0
            ? durationNanos
            : TimeUnit.MICROSECONDS.toNanos(durationMicros);
    }

    public Boolean isSampled() {
        throw null;
    }

    public Map<String, String> getTags() {
        new HashMap<>();
        context();
        throw null;
    }

    public Map<String, Object> getAttributes() {
        context();
        throw null;
    }

    public Map<String, Number> getMetrics() {
        throw null;
    }

    @Override
    public String toString() {
        throw null;
    }
}
