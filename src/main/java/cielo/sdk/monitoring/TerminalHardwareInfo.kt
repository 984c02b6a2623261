package cielo.sdk.monitoring

import android.content.Context
import android.net.Uri

private const val URI_HARDWARE_INFO = "content://cielo.terminalInfo.consult.provider/terminalInfo"
private const val SERIAL_NUMBER = "SERIAL_NUMBER"

class TerminalHardwareInfo(private var context: Context) : TerminalHardwareInfoRepository {
    override fun retrieveSerialNumber(): String {

        val uri = Uri.parse(URI_HARDWARE_INFO)

        // A null cursor or no rows leads to "undefined". Only the first row's SERIAL_NUMBER column
        // is read.
        context.contentResolver.query(uri,null,null, null, null)?.run {

            if (moveToFirst()) {
                return getString(getColumnIndex(SERIAL_NUMBER)).also {
                    close()
                }
            }

        }
        return "undefined"
    }
}
