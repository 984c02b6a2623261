// Stand-in for the sign-in client's callback (not served).
package com.google.android.gms.signin.internal;

public interface ISignInCallbacks {
}
