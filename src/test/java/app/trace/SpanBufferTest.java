package app.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpanBufferTest {

    private final List<List<TraceSpan>> writes = new ArrayList<>();
    private int expired;

    private final SpanListener listener = new SpanListener() {
        @Override
        public int getPartialFlushLimit() {
            return 2;
        }

        @Override
        public synchronized void write(List<TraceSpan> spans) {
            writes.add(new ArrayList<>(spans));
        }

        @Override
        public synchronized void onTraceExpired() {
            expired++;
        }
    };

    private static TraceSpan span() {
        return new TraceSpan(new SpanContext(), 1500, 0);
    }

    @Test
    public void collectedSpanExpiresTheTraceOnceAndFlushesAllButTheLastSpan() throws InterruptedException {
        SpanBuffer buffer = new SpanBuffer(listener);
        buffer.registerSpan(span());
        TraceSpan second = span();
        TraceSpan third = span();
        TraceSpan last = span();
        buffer.registerSpan(second);
        buffer.registerSpan(third);
        buffer.registerSpan(last);
        // The first span leaves the buffer and nothing else holds it.
        buffer.removeLast();

        for (int i = 0; i < 50 && expired == 0; i++) {
            System.gc();
            Thread.sleep(100);
        }
        synchronized (listener) {
            assertEquals(1, expired);
            assertEquals(1, writes.size());
            assertEquals(List.of(third, second), writes.get(0));
        }
        assertSame(last, buffer.getFirst());
        assertSame(last, buffer.getLast());
        assertEquals(1_500_000, last.getDurationNanos());
    }
}
