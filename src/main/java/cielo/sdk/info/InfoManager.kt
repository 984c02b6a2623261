/*
 * Reads device information: battery charge as a fraction, a fixed device model, and merchant
 * settings parsed from JSON that a content provider supplies. Each method works on its own and
 * keeps no state between calls.
 */
package cielo.sdk.info

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager

import cielo.orders.domain.DeviceModel
import cielo.orders.domain.Settings

import com.google.gson.Gson

class InfoManager {

    fun getBatteryLevel(context: Context): Float {

        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver registers nothing; the call returns the last sticky battery
        // broadcast, or null if there is none.
        val batteryStatus: Intent? = context.registerReceiver(null, ifilter)

        val level: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Level divided by scale, e.g. 50/100 gives 0.5. With no broadcast the result is 1f. If
        // both extras are missing, their -1 defaults give -1/-1 = 1.0.
        return if (scale != null) {
            level?.toFloat()?.div(scale) ?: 1f
        } else 1f

    }

    fun getDeviceModel(): DeviceModel {
        return DeviceModel.LIO_V3
    }

    fun getSettings(context: Context): Settings {
        val uri = Uri.parse("content://cielo.merchant.consult.provider/merchantInfo")
        // Falls back to default Settings when the provider returns no cursor or no rows; the
        // cursor is closed on every path.
        context.contentResolver.query(uri, null, null, null, null)?.use {
            if (it.moveToFirst()) {
                val merchantDataColumn = "MERCHANT_DATA"
                val extractedData = it.getString(it.getColumnIndex(merchantDataColumn))
                return Gson().fromJson(extractedData, Settings::class.java)
            }
        }
        return Settings()
    }

}
