/*
 * Checks that EventRecordingLogger turns each logging call into one SubstituteLoggingEvent in the
 * queue it was given, in call order. The loop checks what every event shares: the source logger,
 * its name, the calling thread and no marker. Single events are then picked by position to check
 * their arguments and throwable.
 */
package id;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;

public class EventLoggerTest {

    @Test
    public void eachCallBecomesAnEventWithItsLevelAndArguments() {
        jd.SubstituteLogger source = new jd.SubstituteLogger("payments");
        ConcurrentLinkedQueue<SubstituteLoggingEvent> events = new ConcurrentLinkedQueue<>();
        // The logger writes into the caller's queue, so the test reads the events straight from
        // it.
        hd.Logger logger = new EventRecordingLogger(source, events);
        IllegalStateException failure = new IllegalStateException("x");

        logger.trace("t");
        logger.info("i");
        logger.info("i {}", 1);
        logger.warn("w");
        logger.warn("w {}", 2);
        logger.error("e");
        logger.error("e", failure);
        logger.error("e {} {}", 3, 4);

        List<Level> levels = new ArrayList<>();
        for (SubstituteLoggingEvent event : events) {
            levels.add(event.level);
            assertSame(source, event.getLogger());
            assertEquals("payments", event.loggerName);
            assertEquals(Thread.currentThread().getName(), event.threadName);
            assertNull(event.marker);
        }
        // Eight calls gave eight events; debug is not called, so DEBUG does not appear.
        assertEquals(List.of(Level.TRACE, Level.INFO, Level.INFO, Level.WARN, Level.WARN, Level.ERROR, Level.ERROR, Level.ERROR), levels);
        SubstituteLoggingEvent[] all = events.toArray(new SubstituteLoggingEvent[0]);
        // Index 1 is info("i") with no arguments, so it has no argument array.
        assertNull(all[1].argArray);
        assertArrayEquals(new Object[] {1}, all[2].argArray);
        // Index 6 is error with a throwable, which goes to its own field rather than into the
        // arguments.
        assertSame(failure, all[6].throwable);
        assertArrayEquals(new Object[] {3, 4}, all[7].argArray);
        // The message keeps its {} placeholders unformatted.
        assertEquals("e {} {}", all[7].message);
    }
}
