package ic;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Each method forwards to JobKt or z1_2 with the same arguments and checks nothing.
 */
public final class y1_2 {
   public static final void d(Job job) {
      JobKt.ensureActive(job);
   }

   public static final void c(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   public static final void e(CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   public static final CompletableJob a(Job parent) {
      return JobKt.Job(parent);
   }

   public static CompletableJob b(Job parent, int mask, Object handler) {
      return z1_2.b(parent, mask, handler);
   }
}
