package callback;

/**
 * Told the result of a print transaction: 48 printed, -1 failed.
 */
public interface PrintCallback {
    void onResult(int result);
}
