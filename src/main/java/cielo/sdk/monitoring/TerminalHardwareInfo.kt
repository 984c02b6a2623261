package cielo.sdk.monitoring

import android.content.Context
import android.net.Uri

private const val URI_HARDWARE_INFO = "content://cielo.terminalInfo.consult.provider/terminalInfo"
private const val SERIAL_NUMBER = "SERIAL_NUMBER"

class TerminalHardwareInfo(private var context: Context) : TerminalHardwareInfoRepository {
    override fun retrieveSerialNumber(): String {

        val uri = Uri.parse(URI_HARDWARE_INFO)

        // A null cursor or no rows leads to "undefined". Only the first row's SERIAL_NUMBER column
        // is read, and the cursor is closed on every path.
        context.contentResolver.query(uri,null,null, null, null)?.use { cursor ->

            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(SERIAL_NUMBER))
            }

        }
        return "undefined"
    }
}
