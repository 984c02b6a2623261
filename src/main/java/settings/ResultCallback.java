package settings;

/**
 * Receives the printer's answer to the status request that ends a transaction.
 */
public interface ResultCallback {
    void callback(int result);
}
