// Stand-in for the sign-in service's preconditions (not served): the not-null check.
package o6;

public final class o_2 {
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
