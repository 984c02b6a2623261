package auth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthClientBuilderTest {

    @Test
    public void clientIsBuiltWithTheSettingsBundle() {
        k6.a_2.f_2 client = new AuthClientBuilder().a(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new o6.d_2("loja@example.com"), AuthOptions.DEFAULT, null, null);
        assertEquals("loja@example.com", ((h7.a_2) client).bundle.getString("accountName"));
    }

    @Test
    public void defaultOptionsEqualOnlyOptions() {
        assertEquals(AuthOptions.DEFAULT, AuthOptions.DEFAULT);
        assertNotEquals(AuthOptions.DEFAULT, "options");
        assertEquals(AuthOptions.DEFAULT.hashCode(),
                new AuthOptions(true, true, "id", true, "d", "a", true, 1L, 2L, new OptionsMarker()).hashCode());
        assertEquals(AuthOptions.DEFAULT, new AuthOptions(true, true, "id", true, "d", "a", true, 1L, 2L, null));
    }
}
