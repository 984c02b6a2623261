// Stand-in for the app framework's method channel (not served): the host hands a Result in, and
// the plugin answers it once with success or error.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
