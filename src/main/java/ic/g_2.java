package ic;

/**
 * Every method here forwards its arguments unchanged to h_2 or i_2. The mask and handler overloads
 * pass both values through without reading them.
 */
public final class g_2 {
   public static final <T> T c(qb.g_2 context, yb.p_2<? super m0_2, ? super qb.d_2<? super T>, ? extends Object> block) {
      return h_2.a(context, block);
   }

   public static Object d(qb.g_2 context, yb.p_2 block, int mask, Object handler) {
      return h_2.b(context, block, mask, handler);
   }

   public static final <T> Object e(qb.g_2 context, yb.p_2<? super m0_2, ? super qb.d_2<? super T>, ? extends Object> block, qb.d_2<? super T> $completion) {
      return i_2.c(context, block, $completion);
   }

   public static final u1_2 a(m0_2 scope, qb.g_2 context, o0_2 start, yb.p_2<? super m0_2, ? super qb.d_2<? super nb.q_2>, ? extends Object> block) {
      return i_2.a(scope, context, start, block);
   }

   public static u1_2 b(m0_2 scope, qb.g_2 context, o0_2 start, yb.p_2 block, int mask, Object handler) {
      return i_2.b(scope, context, start, block, mask, handler);
   }
}
