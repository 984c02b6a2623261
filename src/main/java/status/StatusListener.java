package status;

/**
 * Receives the printer's status: 0 ready, -1 not ready.
 */
public interface StatusListener {
    void onStatus(int status);
}
