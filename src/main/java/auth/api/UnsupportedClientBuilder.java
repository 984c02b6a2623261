package auth.api;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientBuilder extends k6.a_2.a_3
{
    @Override
    public final k6.a_2.f_2 a(final Context context, final Looper looper, final o6.d_2 settings, final Object o, final k6.f_2.a_2 callbacks, final k6.f_2.b_2 listener) {
        final ClientOptions clientOptions = (ClientOptions)o;
        final int implConstant = h7.a_2.M;
        // Throwing null raises NullPointerException, so this builder never returns a client.
        throw null;
    }
}
