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
 * Every method here forwards its arguments unchanged to h_2, i_2 or BuildersKt. The mask and handler overloads
 * pass both values through without reading them.
 */
public final class g_2 {
   public static final <T> T c(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
      return h_2.a(context, block);
   }

   public static Object d(CoroutineContext context, Function2 block, int mask, Object handler) {
      return h_2.b(context, block, mask, handler);
   }

   public static final <T> Object e(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> $completion) {
      return BuildersKt.withContext(context, block, $completion);
   }

   public static final Job a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      return BuildersKt.launch(scope, context, start, block);
   }

   public static Job b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
      return i_2.b(scope, context, start, block, mask, handler);
   }
}
