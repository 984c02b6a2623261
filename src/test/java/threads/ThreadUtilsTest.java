/*
 * Checks the thread helpers. sleep reports whether it was interrupted, and the executor helpers
 * tell whether a pool has work running or queued and wait for it to finish until a timeout.
 */
package threads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void interruptedSleepReturnsTrueAndKeepsTheFlag() {
        // A sleep that is not interrupted returns false.
        assertFalse(ThreadUtilsKt.sleep(1));
        Thread.currentThread().interrupt();
        // With the flag already set, the sleep ends early and returns true; the flag is set again,
        // and Thread.interrupted then clears it.
        assertTrue(ThreadUtilsKt.sleep(1000));
        assertTrue(Thread.interrupted());
        // A negative duration returns false without throwing.
        assertFalse(ThreadUtilsKt.sleep(-5));
    }

    @Test
    public void waitToIdleWaitsForQueuedTasks() throws InterruptedException {
        // One thread and an unbounded queue, so the blocked task keeps the pool busy until it is
        // released.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        CountDownLatch release = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        assertFalse(ExecutorUtilsKt.isIdle(executor));
        // Waiting 30 ms while the task is blocked times out and returns false.
        assertFalse(ExecutorUtilsKt.waitToIdle(executor, 30));
        release.countDown();
        assertTrue(ExecutorUtilsKt.waitToIdle(executor, 2000));
        executor.shutdown();
    }
}
