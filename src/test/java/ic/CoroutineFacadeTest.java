/*
 * Checks the Builders and Jobs facades over kotlinx.coroutines: runBlocking returns its block's
 * value, and launch runs its block so that join waits for it. A cancelled parent job makes its
 * child's context fail ensureActive with the cancellation's own message.
 */
package ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.junit.Test;

public class CoroutineFacadeTest {

    @Test
    public void blockRunsBlockingAndReturnsItsValue() {
        assertEquals("42", Builders.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> "42"));
        // The trailing int and null follow Kotlin's default-argument form. Mask bit 1 marks the
        // context as defaulted, so null is accepted in its place.
        assertEquals(7, Builders.runBlocking(null, (scope, continuation) -> 7, 1, null));
    }

    @Test
    public void launchedJobRunsItsBlock() {
        final StringBuilder ran = new StringBuilder();
        // Mask 3 sets bits 1 and 2, defaulting both the context and the start mode passed as null.
        Job job = Builders.launch(GlobalScope.INSTANCE, null, null, (scope, continuation) -> {
            ran.append("ran");
            return kotlin.Unit.INSTANCE;
        }, 3, null);
        // join suspends, so it runs inside runBlocking. This ensures the block has finished before
        // the assertions.
        Builders.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.join(continuation));
        assertEquals("ran", ran.toString());
        assertTrue(job.isCompleted());
    }

    @Test
    public void cancelledJobsContextIsNotActive() {
        CompletableJob parent = Jobs.job(null, 1, null);
        CompletableJob child = Jobs.job(parent);
        // An active child must pass without throwing.
        Jobs.ensureActive(child);
        // Cancelling the parent propagates to the child.
        Jobs.cancel(parent, new CancellationException("stop"));
        assertTrue(child.isCancelled());
        try {
            // The cast selects the CoroutineContext overload. It throws the parent's
            // CancellationException, which carries "stop".
            Jobs.ensureActive((CoroutineContext) child);
            throw new AssertionError("a cancelled context passed as active");
        } catch (CancellationException expected) {
            assertEquals("stop", expected.getMessage());
        }
    }
}
