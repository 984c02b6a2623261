/*
 * Plain JUnit test of SpanBuffer. Finished spans are written in a batch once they pass the
 * listener's partial-flush limit, and the rest go out when the last outstanding span finishes. A
 * trace whose registered span is never finished and becomes unreachable is reported expired
 * through the listener instead of being written.
 */
package app.trace;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpanBufferTest {

    private final List<List<TraceSpan>> writes = new ArrayList<>();
    private int expired;

    private final SpanListener listener = new SpanListener() {
        @Override
        public int getPartialFlushLimit() {
            // The limit is 2, so the third finished span triggers the first, partial write.
            return 2;
        }

        @Override
        public synchronized void write(List<TraceSpan> spans) {
            // Stores a copy, so each recorded write keeps the spans it had when written.
            writes.add(new ArrayList<>(spans));
        }

        @Override
        public synchronized void onTraceExpired() {
            expired++;
        }
    };

    private static TraceSpan span() {
        // Each span gets a fresh context. The final assert reads the 1500 back as a duration of
        // 1,500,000 nanoseconds.
        return new TraceSpan(new SpanContext(), 1500, 0);
    }

    @Test
    public void finishedSpansAreFlushedAndWrittenAndAnUnfinishedCollectedSpanExpiresItsTrace() throws InterruptedException {
        SpanBuffer buffer = new SpanBuffer(listener);
        TraceSpan first = span(), second = span(), third = span(), last = span();
        for (TraceSpan span : List.of(first, second, third, last)) buffer.registerSpan(span);
        buffer.finishSpan(last);
        buffer.finishSpan(first);
        buffer.finishSpan(second);
        // past the limit of 2: all but the last span are flushed
        assertEquals(List.of(List.of(second, first)), writes);
        buffer.finishSpan(third);
        // the last reference released: the rest of the trace is written
        assertEquals(List.of(List.of(second, first), List.of(third, last)), writes);

        SpanBuffer abandoned = new SpanBuffer(listener);
        // The span is never finished and no longer referenced, so the buffer can only notice it
        // after garbage collection. The loop below requests gc up to 50 times, 100 ms apart.
        abandoned.registerSpan(span()); // started, never finished, and dropped
        for (int i = 0; i < 50 && expired == 0; i++) {
            System.gc();
            Thread.sleep(100);
        }
        // Synchronizing on the listener, as its write and onTraceExpired do, makes the counts set
        // on the buffer's thread visible here.
        synchronized (listener) {
            assertEquals(1, expired);
            assertEquals("an expired trace is not written", 2, writes.size());
        }
        assertEquals(1_500_000, last.getDurationNanos());
    }
}
