package auth.api;

/**
 * The options of a client the library does not support.
 */
public final class ClientOptions {
}
