// Stand-in for the sign-in client's callback (not served).
package h7;

public interface f_2 {
}
