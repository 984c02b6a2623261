// Stand-in for the terminal printer SDK's print callback (a device's SDK, not served).
package printing;

public interface PrintCallback {
    void onSuccess();

    void onError(int errorCode);

    abstract class Stub implements PrintCallback {
    }
}
