/*
 * Builds the sign-in client from its connection parameters: buildClient casts the options object
 * to AuthOptions, so any other non-null type raises ClassCastException, and returns a
 * SignInClientImpl made from the context, the looper, the client settings, a bundle derived from
 * those same settings and the two connection listeners.
 */
package auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class AuthClientBuilder extends Api.AbstractClientBuilder
{
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper, final ClientSettings settings, final Object o, final GoogleApiClient.ConnectionCallbacks callbacks, final GoogleApiClient.OnConnectionFailedListener listener) {
        final AuthOptions authOptions = (AuthOptions)o;
        return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.createBundleFromClientSettings(settings), callbacks, listener);
    }
}
