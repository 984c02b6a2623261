/*
 * Robolectric checks for the sign-in API. The built client carries the ClientSettings account name
 * in its bundle. AuthOptions equals itself and not a string. DEFAULT matches options built from
 * the same nine values, both in hash code with an OptionsMarker as the tenth argument and in
 * equality with null there.
 */
package auth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthClientBuilderTest {

    @Test
    public void clientIsBuiltWithTheSettingsBundle() {
        Api.Client client = new AuthClientBuilder().buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new ClientSettings("loja@example.com"), AuthOptions.DEFAULT, null, null);
        assertEquals("loja@example.com", ((SignInClientImpl) client).bundle.getString("accountName"));
    }

    @Test
    public void defaultOptionsEqualOnlyOptions() {
        assertEquals(AuthOptions.DEFAULT, AuthOptions.DEFAULT);
        // An object of another type is not equal to DEFAULT.
        assertNotEquals(AuthOptions.DEFAULT, "options");
        assertEquals(AuthOptions.DEFAULT.hashCode(),
                new AuthOptions(true, true, "id", true, "d", "a", true, 1L, 2L, new OptionsMarker()).hashCode());
        assertEquals(AuthOptions.DEFAULT, new AuthOptions(true, true, "id", true, "d", "a", true, 1L, 2L, null));
    }
}
