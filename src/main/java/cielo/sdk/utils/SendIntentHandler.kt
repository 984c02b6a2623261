package cielo.sdk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Sends the SDK's requests to the terminal's apps.
 */
object SendIntentHandler {
    private const val LAUNCHER = "cielo.launcher"
    private const val ORDER_SERVICE = "br.com.cielosmart.orderservice"

    /** The launcher when it is installed, else the order service. */
    fun getServicePackageName(context: Context): String = try {
        context.packageManager.getPackageInfo(LAUNCHER, 0)
        LAUNCHER
    } catch (e: PackageManager.NameNotFoundException) {
        ORDER_SERVICE
    }

    /** Starts the activity that answers the intent in the terminal's app, or its service when none does. */
    fun callActivityOrService(context: Context, intent: Intent) {
        if (intent.`package` == null) intent.`package` = getServicePackageName(context)
        if (context.packageManager.resolveActivity(intent, 0) != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            callService(context, intent)
        }
    }

    /** Starts the service that answers the intent in the terminal's app. */
    fun callService(context: Context, intent: Intent) {
        if (intent.`package` == null) intent.`package` = getServicePackageName(context)
        context.startService(intent)
    }
}
