// Stand-in for the sign-in service's client (not served): keeps what it was built with and the
// callback registered on it; it connects to nothing.
package h7;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import auth.api.AuthClient;

public class a_2 implements AuthClient {
    public static int M = 12451000;

    public final Bundle bundle;
    public f_2 callback;

    public a_2(Context context, Looper looper, boolean enabled, o6.d_2 settings, Bundle bundle,
               k6.f_2.a_2 callbacks, k6.f_2.b_2 listener) {
        this.bundle = bundle;
    }

    public static Bundle i0(o6.d_2 settings) {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", settings.accountName);
        return bundle;
    }

    @Override
    public void registerCallback(f_2 callback) {
        this.callback = callback;
    }

    @Override
    public void disconnect() {
        callback = null;
    }
}
