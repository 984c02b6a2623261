/*
 * Read-only view of one span's recorded data: trace, span and parent identifiers, operation and
 * service names, start and duration, sampling, and name-keyed maps of tags, attributes and
 * metrics.
 */
package model;

import java.math.BigInteger;
import java.util.Map;

/**
 * The recorded data of a span.
 */
public interface SpanData {
    BigInteger getTraceId();

    SpanData getParent();

    String getSpanId();

    String getOperationName();

    BigInteger getParentId();

    String getServiceName();

    BigInteger getStartTimestamp();

    long getDurationNanos();

    Boolean isSampled();

    Map<String, String> getTags();

    Map<String, Object> getAttributes();

    Map<String, Number> getMetrics();
}
