/*
 * Sets up Datadog logging, tracing, crash reporting and optional RUM, then tags the session with
 * the terminal's merchant, terminal and serial identifiers. setupDatadog initializes Datadog,
 * registers the global tracer and only then calls setUserInfo, feeding it getSerialNumber's result
 * or a fallback.
 */
package cielo.sdk.monitoring

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import cielo.orders.domain.Settings
import cielo.sdk.info.InfoManager
import cielo.sdk.ordermanager.BuildConfig
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy
import com.datadog.android.tracing.AndroidTracer
import io.opentracing.util.GlobalTracer

/**
 * Any exception from reading the hardware info is printed and turned into null, so the caller
 * picks its own fallback.
 */
fun getSerialNumber(context: Context): String? = try {
    TerminalHardwareInfo(context).retrieveSerialNumber()
} catch (ex: Exception) {
    ex.printStackTrace()
    null
}

fun setUserInfo(
    merchantCode: String?,
    logicNumber: String?,
    serialNumber: String
) {
    // With no merchant code the serial number alone is the user id; otherwise it is
    // merchantCode-logicNumber, e.g. 123-45, and a null logicNumber prints as the text null.
    val username = if (merchantCode == null) serialNumber else "$merchantCode-$logicNumber"

    Datadog.setUserInfo(
        id = username,
        extraInfo = mapOf(
            "merchantId" to merchantCode,
            "terminalNumber" to logicNumber,
            "serialNumber" to serialNumber,
            "sdkVersion" to "2.0.1"
        )
    )
}

/**
 * When the caller omits settings, they are read from InfoManager at call time, before any Datadog
 * work starts.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun setupDatadog(context: Context, settings: Settings = InfoManager().getSettings(context)) {
    // One build flag drives both RUM in the configuration and the tracer's RUM bundling, keeping
    // the two in step.
    val rumEnabled = BuildConfig.RUM_ENABLED
    val configuration = Configuration.Builder(
        logsEnabled = true,
        tracesEnabled = true,
        crashReportsEnabled = true,
        rumEnabled = rumEnabled
    )
        .trackInteractions()
        .e(true)
        .useViewTrackingStrategy(ActivityViewTrackingStrategy(true))
        .useSite(DatadogSite.US1)
        .build()

    val credentials = Credentials(
        clientToken = "YOUR_DATADOG_CLIENT_TOKEN",
        envName = "prd",
        variant = "",
        rumApplicationId = "YOUR_DATADOG_RUM_APPLICATION_ID",
        serviceName = "order-manager-sdk-library"
    )

    Datadog.initialize(context, credentials, configuration, TrackingConsent.GRANTED)

    Datadog.setVerbosity(Log.INFO)

    val tracer = AndroidTracer.Builder()
        .setBundleWithRumEnabled(rumEnabled)
        .setServiceName("order-manager-sdk-library")
        .build()
    // registerIfAbsent keeps any tracer already registered, so a second setup call does not
    // replace it.
    GlobalTracer.registerIfAbsent(tracer)

    val merchantCode = settings.merchantCode
    val logicNumber = settings.logicNumber
    // A null serial number becomes the text undefined, the same value TerminalHardwareInfo returns
    // when the provider has no row.
    val serialNumber = getSerialNumber(context) ?: "undefined"
    setUserInfo(merchantCode, logicNumber, serialNumber)

    if (Datadog.isInitialized()) {
        Log.d("`Datadog`", "`Datadog` initialized")
    }
}
