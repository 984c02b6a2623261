/*
 * Holds sign-in options where every instance carries the same fixed values: booleans false, and
 * strings and longs null. DEFAULT is the shared instance, built once in the static block. No field
 * can differ between instances, so equals treats any two AuthOptions as equal and hashCode gives
 * one value for all of them. This makes them interchangeable wherever options are compared or used
 * as keys.
 */
package auth.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class AuthOptions implements Api.ApiOptions {
    public static final AuthOptions DEFAULT;
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;
    private final boolean forceCodeForRefreshToken;
    private final boolean offlineAccess;
    private final Long tokenExpiration;
    private final Long tokenIssuedAt;
    private final String hostedDomain;
    private final String accountName;
    private final String serverClientId;

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthOptions)) {
            return false;
        }
        // Each comparison is of null with null, so this is true for every AuthOptions instance.
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes the fixed default values in a fixed order, giving one constant that agrees with
        // equals.
        return Objects.hashCode(Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null);
    }

    // Every option is fixed to its default; the arguments are not stored.
    AuthOptions(final boolean idTokenRequested, final boolean serverAuthRequested, final String serverClientId, final boolean forceCodeForRefreshToken, final String hostedDomain, final String accountName, final boolean offlineAccess, final Long tokenExpiration, final Long tokenIssuedAt, final OptionsMarker marker) {
        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.offlineAccess = false;
        this.hostedDomain = null;
        this.accountName = null;
        this.tokenExpiration = null;
        this.tokenIssuedAt = null;
    }

    static {
        DEFAULT = new AuthOptions(false, false, null, false, null, null, false, null, null, null);
    }
}
