/*
 * Reads a saved Google sign-in account from a private shared-preferences file. getInstance lazily
 * creates one shared cache under a static lock, so every caller uses the same preferences handle.
 * getSavedAccount first reads the key of the default account, then reads the JSON stored under
 * "googleSignInAccount:" followed by that key and parses it. It returns null when either value is
 * missing or empty, or when the JSON does not parse.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    private static GoogleSignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final SharedPreferences prefs;
    private final Lock lock = new ReentrantLock();

    GoogleSignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app reads the file.
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        GoogleSignInCache.instanceLock.lock();
        final GoogleSignInCache cache;
        try {
            if (GoogleSignInCache.instance == null) {
                // Keeps the application context rather than the caller's, so the shared instance
                // does not hold a short-lived context passed in.
                GoogleSignInCache.instance = new GoogleSignInCache(context.getApplicationContext());
            }

            cache = GoogleSignInCache.instance;
        } finally {
            GoogleSignInCache.instanceLock.unlock();
        }
        return cache;
    }

    private static final String buildKey(final String prefix, final String suffix) {
        // Joins prefix and suffix with a colon, e.g. "googleSignInAccount" and "abc" give
        // "googleSignInAccount:abc"; a null suffix is written as "null", while a null prefix
        // throws.
        return new StringBuilder(prefix.length() + 1 + String.valueOf(suffix).length()).append(prefix).append(":").append(suffix).toString();
    }

    public GoogleSignInAccount getSavedAccount() {
        final String accountKey = this.getString("defaultGoogleSignInAccount");
        GoogleSignInAccount account = null;
        if (!TextUtils.isEmpty(accountKey)) {
            final String accountJson = this.getString(buildKey("googleSignInAccount", accountKey));
            if (accountJson != null) {
                try {
                    account = GoogleSignInAccount.fromJsonString(accountJson);
                }
                catch (JSONException ex) {}
            }
        }
        return account;
    }

    protected final String getString(final String key) {
        // The instance lock guards each read of the preferences.
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        }
        finally {
            this.lock.unlock();
        }
    }
}
