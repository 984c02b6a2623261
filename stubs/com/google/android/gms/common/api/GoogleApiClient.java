// Stand-in for the sign-in service's connection callbacks (not served).
package com.google.android.gms.common.api;

public final class GoogleApiClient {
    /** Told when the client connects. */
    public interface ConnectionCallbacks {
    }

    /** Told when the connection fails. */
    public interface OnConnectionFailedListener {
    }
}
