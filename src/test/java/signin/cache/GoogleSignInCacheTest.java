/*
 * Checks how the sign-in cache reads the saved account from shared preferences. The default key
 * holds an account id, and the account itself is stored as JSON under a key built from that id;
 * each missing or broken step gives null.
 */
package signin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the next read sees the value.
     */
    private void store(String key, String value) {
        context.getSharedPreferences("com.google.android.gms.signin", 0).edit().putString(key, value).commit();
    }

    // One test: the cache is a process-wide instance bound to the first application's preferences.
    @Test
    public void savedAccountIsReadThroughTheDefaultKeyAndAMissingOrBrokenOneGivesNull() {
        assertNull(GoogleSignInCache.getInstance(context).getSavedAccount());
        store("defaultGoogleSignInAccount", "7");
        // An id with no account entry gives null.
        assertNull(GoogleSignInCache.getInstance(context).getSavedAccount());
        store("googleSignInAccount:7", "{not json");
        // Malformed JSON gives null rather than an exception.
        assertNull(GoogleSignInCache.getInstance(context).getSavedAccount());
        store("defaultGoogleSignInAccount", "42");
        store("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"loja@example.com\"}");
        // With both keys valid, the JSON is parsed into an account whose email is read back.
        assertEquals("loja@example.com", GoogleSignInCache.getInstance(context).getSavedAccount().getEmail());
    }
}
