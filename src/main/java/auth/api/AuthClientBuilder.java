package auth.api;

import android.content.Context;
import android.os.Looper;

final class AuthClientBuilder extends k6.a_2.a_3
{
    @Override
    public final k6.a_2.f_2 a(final Context context, final Looper looper, final o6.d_2 settings, final Object o, final k6.f_2.a_2 callbacks, final k6.f_2.b_2 listener) {
        final AuthOptions authOptions = (AuthOptions)o;
        // o must be an AuthOptions or null, or the cast throws.
        return new h7.a_2(context, looper, true, settings, h7.a_2.i0(settings), callbacks, listener);
    }
}
