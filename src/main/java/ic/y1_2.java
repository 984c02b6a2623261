package ic;

import java.util.concurrent.CancellationException;

/**
 * Each method forwards to z1_2 with the same arguments and checks nothing.
 */
public final class y1_2 {
   public static final void d(u1_2 job) {
      z1_2.d(job);
   }

   public static final void c(qb.g_2 context, CancellationException cause) {
      z1_2.c(context, cause);
   }

   public static final void e(qb.g_2 context) {
      z1_2.e(context);
   }

   public static final x_2 a(u1_2 parent) {
      return z1_2.a(parent);
   }

   public static x_2 b(u1_2 parent, int mask, Object handler) {
      return z1_2.b(parent, mask, handler);
   }
}
