// Stand-in for the sign-in service's object helpers (not served): equality and array hash.
package o6;

import java.util.Arrays;
import java.util.Objects;

public final class n_2 {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int b(Object[] values) {
        return Arrays.hashCode(values);
    }
}
