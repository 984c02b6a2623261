/*
 * Declares a sign-in API client that accepts sign-in callbacks and can disconnect.
 */
package auth.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.ISignInCallbacks;

public interface AuthClient extends Api.Client {
    void registerCallback(final ISignInCallbacks callback);

    void disconnect();
}
