/*
 * Converts a reply broadcast into a MifareResponse for the callback, then unregisters itself, so
 * each receiver handles a single broadcast.
 */
package cielo.sdk.mifare

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * A [BroadcastReceiver] for Mifare requests.
 */
class MifareReceiver(
        private val id: String,
        private val callback: MifareCallback
) : BroadcastReceiver() {
    /**
     * Handles the response intent
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == id) {
            // Missing result or detail strings become empty, while data stays null if absent.
            val response = MifareResponse(
                    result = intent.getStringExtra("result") ?: "",
                    detail = intent.getStringExtra("detail") ?: "",
                    data = intent.getByteArrayExtra("data")
            )
            callback.onComplete(response)
        }
        // This runs whether or not the action matched, so the receiver is removed after its first
        // broadcast.
        context?.unregisterReceiver(this)
    }
}
