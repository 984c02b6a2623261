/*
 * Client builder whose buildClient never returns a client. It casts the options object to
 * ClientOptions, so a different type raises ClassCastException. It then throws null, which in Java
 * raises a NullPointerException on every call.
 */
package auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder
{
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper, final ClientSettings settings, final Object o, final GoogleApiClient.ConnectionCallbacks callbacks, final GoogleApiClient.OnConnectionFailedListener listener) {
        final ClientOptions clientOptions = (ClientOptions)o;
        throw null;
    }
}
