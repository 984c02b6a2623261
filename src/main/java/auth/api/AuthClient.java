package auth.api;

/**
 * Adds callback registration and disconnect to the base client contract.
 */
public interface AuthClient extends k6.a_2.f_2 {
    void registerCallback(final h7.f_2 callback);

    void disconnect();
}
