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
        jd.e_2 source = new jd.e_2("payments");
        ConcurrentLinkedQueue<d_2> events = new ConcurrentLinkedQueue<>();
        hd.b_2 logger = new a_2(source, events);
        IllegalStateException failure = new IllegalStateException("x");

        logger.c("t");
        logger.e("i");
        logger.f("i {}", 1);
        logger.warn("w");
        logger.b("w {}", 2);
        logger.error("e");
        logger.a("e", failure);
        logger.d("e {} {}", 3, 4);

        List<b_2> levels = new ArrayList<>();
        for (d_2 event : events) {
            levels.add(event.a);
            assertSame(source, event.a());
            assertEquals("payments", event.c);
            assertEquals(Thread.currentThread().getName(), event.e);
            assertNull(event.b);
        }
        assertEquals(List.of(b_2.TRACE, b_2.INFO, b_2.INFO, b_2.WARN, b_2.WARN, b_2.ERROR, b_2.ERROR, b_2.ERROR), levels);
        d_2[] all = events.toArray(new d_2[0]);
        assertNull(all[1].g);
        assertArrayEquals(new Object[] {1}, all[2].g);
        assertSame(failure, all[6].i);
        assertArrayEquals(new Object[] {3, 4}, all[7].g);
        assertEquals("e {} {}", all[7].f);
    }
}
