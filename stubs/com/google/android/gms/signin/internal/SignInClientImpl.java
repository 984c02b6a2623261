// Stand-in for the sign-in service's client (not served): keeps what it was built with and the
// callback registered on it; it connects to nothing.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import auth.api.AuthClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class SignInClientImpl implements AuthClient {
    public final Bundle bundle;
    public ISignInCallbacks callback;

    public SignInClientImpl(Context context, Looper looper, boolean enabled, ClientSettings settings, Bundle bundle,
                            GoogleApiClient.ConnectionCallbacks callbacks,
                            GoogleApiClient.OnConnectionFailedListener listener) {
        this.bundle = bundle;
    }

    public static Bundle createBundleFromClientSettings(ClientSettings settings) {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", settings.accountName);
        return bundle;
    }

    @Override
    public void registerCallback(ISignInCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void disconnect() {
        callback = null;
    }
}
