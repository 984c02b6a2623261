/*
 * Logs the given context's package name at info level and skips a null context.
 */
package device;

import android.content.Context;
import android.util.Log;

public class PackageLogger {
        static String TAG = "Version";
    public static void logPackageName(Context context) {
        if (context != null) {
            Log.i(TAG, "PachageName = " + context.getPackageName());
        }
    }

}
