package ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.junit.Test;

public class CoroutineFacadeTest {

    @Test
    public void blockRunsBlockingAndReturnsItsValue() {
        assertEquals("42", g_2.c(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> "42"));
        assertEquals(7, g_2.d(null, (scope, continuation) -> 7, 1, null));
    }

    @Test
    public void launchedJobRunsItsBlock() {
        final StringBuilder ran = new StringBuilder();
        Job job = g_2.b(GlobalScope.INSTANCE, null, null, (scope, continuation) -> {
            ran.append("ran");
            return kotlin.Unit.INSTANCE;
        }, 3, null);
        g_2.c(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.join(continuation));
        assertEquals("ran", ran.toString());
        assertTrue(job.isCompleted());
    }

    @Test
    public void cancelledJobsContextIsNotActive() {
        CompletableJob parent = y1_2.b(null, 1, null);
        CompletableJob child = y1_2.a(parent);
        y1_2.d(child);
        y1_2.c(parent, new CancellationException("stop"));
        assertTrue(child.isCancelled());
        try {
            y1_2.e(child);
            throw new AssertionError("a cancelled context passed as active");
        } catch (CancellationException expected) {
            assertEquals("stop", expected.getMessage());
        }
    }
}
