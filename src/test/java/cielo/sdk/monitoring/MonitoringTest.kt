/*
 * Checks how terminal information is gathered and how monitoring events are dispatched. Merchant
 * settings and the serial number come from the terminal app's content providers, and battery level
 * comes from the sticky battery broadcast. Tracked events go both to the Datadog logger and to
 * Google Analytics, which are set up from the same settings. The logger lines and analytics hits
 * are static lists, so the event test clears them before it starts.
 */
package cielo.sdk.monitoring

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.content.Intent
import android.os.BatteryManager
import cielo.launcher.TerminalAppStandIn
import cielo.orders.domain.Settings
import cielo.sdk.info.InfoManager
import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.google.android.gms.analytics.GoogleAnalytics
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MonitoringTest {

    companion object {
        /**
         * Collects every cursor the empty provider returns, so a test can check that the reader
         * closed each of them; it is cleared at the start of that test.
         */
        val cursors = mutableListOf<MatrixCursor>()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun terminalInfoComesFromTheTerminalsProvidersAndBattery() {
        // With no terminal app installed, the settings are the default Settings() and the serial
        // number is "undefined".
        assertEquals(Settings(), InfoManager().getSettings(app))
        assertEquals("undefined", TerminalHardwareInfo(app).retrieveSerialNumber())

        TerminalAppStandIn(app).install()
        assertEquals(Settings(TerminalAppStandIn.MERCHANT_CODE, TerminalAppStandIn.LOGIC_NUMBER), InfoManager().getSettings(app))
        assertEquals(TerminalAppStandIn.SERIAL, TerminalHardwareInfo(app).retrieveSerialNumber())
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // Battery level is level divided by scale: 45 over 100 gives 0.45.
        assertEquals(0.45f, InfoManager().getBatteryLevel(app), 0.001f)
    }

    /** A terminal whose providers answer with no rows. */
    class EmptyProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns a cursor with the expected columns but no rows, and records it so the test can
         * check it was closed.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("MERCHANT_DATA", "SERIAL_NUMBER")).also { cursors += it }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun providersWithNoRowsGiveTheDefaultsAndTheirCursorsAreClosed() {
        cursors.clear()
        // The same empty provider answers for both the merchant and the terminal-info authorities.
        Robolectric.setupContentProvider(EmptyProvider::class.java, "cielo.merchant.consult.provider")
        Robolectric.setupContentProvider(EmptyProvider::class.java, "cielo.terminalInfo.consult.provider")
        assertEquals(Settings(), InfoManager().getSettings(app))
        assertEquals("undefined", TerminalHardwareInfo(app).retrieveSerialNumber())
        // Even with no rows to read, both cursors must end up closed.
        assertEquals(listOf(true, true), cursors.map { it.isClosed })
    }

    @Test
    fun eventsFanOutToBothTrackersAndDatadogIsSetUp() {
        TerminalAppStandIn(app).install()
        Logger.lines.clear()
        GoogleAnalytics.getInstance(app).hits.clear()
        val settings = InfoManager().getSettings(app)

        val tracker = EventTrackingPaymentListener(object : cielo.sdk.order.payment.PaymentListener {
            override fun onStart() {}
            override fun onPayment(order: cielo.orders.domain.Order) {}
            override fun onCancel() {}
            override fun onError(paymentError: cielo.sdk.order.payment.PaymentError) {}
        }, defaultEventTracker(app, settings))
        // A single onCancel is expected to produce two CHECKOUT events, and each of them reaches
        // both the logger and analytics.
        tracker.onCancel()

        val logged = Logger.lines.map { JSONObject(it.message) }
        assertEquals(listOf("CHECKOUT", "CHECKOUT"), logged.map { it.getString("category") })
        assertTrue(Logger.lines.all { it.attributes["acronym"] == "LIO" })
        val hits = GoogleAnalytics.getInstance(app).hits
        assertEquals(2, hits.size)
        // The analytics client id joins the merchant code and the logic number with a hyphen, and
        // the event label starts with that id.
        assertEquals("${TerminalAppStandIn.MERCHANT_CODE}-${TerminalAppStandIn.LOGIC_NUMBER}", hits[0]["cid"])
        assertTrue(hits[0]["el"]!!.startsWith("client id: ${TerminalAppStandIn.MERCHANT_CODE}-"))

        // Datadog setup reads the same terminal data: the user id is the merchant-logic pair, and
        // the serial number goes into the extra user info.
        setupDatadog(app)
        assertTrue(Datadog.isInitialized())
        assertEquals("${TerminalAppStandIn.MERCHANT_CODE}-${TerminalAppStandIn.LOGIC_NUMBER}", Datadog.userId)
        assertEquals(TerminalAppStandIn.SERIAL, Datadog.userExtraInfo["serialNumber"])
    }
}
