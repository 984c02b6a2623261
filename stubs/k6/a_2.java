// Stand-in for the sign-in service's client API (not served): the client builder, client and options types.
package k6;

import android.content.Context;
import android.os.Looper;

public final class a_2 {
    /** Builds a client for the given settings and options. */
    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, o6.d_2 settings, Object options,
                              k6.f_2.a_2 callbacks, k6.f_2.b_2 listener);
    }

    /** A client of the sign-in service. */
    public interface f_2 {
    }

    /** The options a client is built with. */
    public interface d_2 {
    }
}
