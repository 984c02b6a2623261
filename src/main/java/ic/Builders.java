/*
 * Gives Java callers entry points into the kotlinx coroutine builders. The plain overloads call
 * RunBlocking or BuildersKt directly, and the mask overloads pass Kotlin's default-argument bits
 * to helpers that fill in the defaults.
 */
package ic;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Every method here forwards its arguments unchanged to RunBlocking, Launch or BuildersKt. The mask and handler overloads
 * pass both values through without reading them.
 */
public final class Builders {
   public static final <T> T runBlocking(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
      return RunBlocking.runBlockingIn(context, block);
   }

   /**
    * Bit 1 of mask swaps context for the empty context, so context may be null only when that bit
    * is set; otherwise it is dereferenced and a null throws.
    */
   public static Object runBlocking(CoroutineContext context, Function2 block, int mask, Object handler) {
      return RunBlocking.runBlockingWithDefaults(context, block, mask, handler);
   }

   /**
    * As a suspend call seen from Java, it returns either the block's result or the suspension
    * marker; in the second case it resumes $completion later.
    */
   public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> $completion) {
      return BuildersKt.withContext(context, block, $completion);
   }

   public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      return BuildersKt.launch(scope, context, start, block);
   }

   /**
    * Bit 1 selects the empty context and bit 2 selects CoroutineStart.DEFAULT; each argument may
    * be null only when its bit is set, so mask 3 ignores both.
    */
   public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
      return Launch.launchWithDefaults(scope, context, start, block, mask, handler);
   }
}
