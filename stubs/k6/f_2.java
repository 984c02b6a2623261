// Stand-in for the sign-in service's connection callbacks (not served).
package k6;

public final class f_2 {
    /** Told when the client connects. */
    public interface a_2 {
    }

    /** Told when the connection fails. */
    public interface b_2 {
    }
}
