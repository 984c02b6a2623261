// Stand-in for the sign-in service's client API (not served): the client builder, client and options types.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {
    /** Builds a client for the given settings and options. */
    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                           GoogleApiClient.ConnectionCallbacks callbacks,
                                           GoogleApiClient.OnConnectionFailedListener listener);
    }

    /** A client of the sign-in service. */
    public interface Client {
    }

    /** The options a client is built with. */
    public interface ApiOptions {
    }
}
