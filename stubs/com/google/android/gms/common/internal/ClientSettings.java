// Stand-in for the sign-in service's client settings (not served): the account the client acts for.
package com.google.android.gms.common.internal;

public class ClientSettings {
    public final String accountName;

    public ClientSettings(String accountName) {
        this.accountName = accountName;
    }
}
