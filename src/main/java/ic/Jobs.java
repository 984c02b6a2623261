/*
 * Java entry points to the coroutine job helpers.
 */
package ic;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Each method forwards to JobKt or NewJob with the same arguments and checks nothing.
 */
public final class Jobs {
   /**
    * Throws CancellationException when the job is no longer active.
    */
   public static final void ensureActive(Job job) {
      JobKt.ensureActive(job);
   }

   public static final void cancel(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   public static final void ensureActive(CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   public static final CompletableJob job(Job parent) {
      return JobKt.Job(parent);
   }

   /**
    * Bit 1 of mask gives a job with no parent and ignores parent; with that bit clear, parent is
    * passed as given, null included.
    */
   public static CompletableJob job(Job parent, int mask, Object handler) {
      return NewJob.jobWithDefaults(parent, mask, handler);
   }
}
