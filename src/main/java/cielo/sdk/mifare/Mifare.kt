/*
 * Sends Mifare card operations to an external service by explicit intent and hands each result to
 * the caller's callback through a one-shot broadcast receiver. Every public operation goes through
 * callService. It creates a random action id, registers a MifareReceiver that filters on that id,
 * and puts the id into the intent as cbAction so the service can broadcast its reply there. Each
 * operation copies only the MifareRequest fields it needs into extras. The callback is wrapped in
 * MifareTrackingCallback with the same event tracker that logs the call.
 */
package cielo.sdk.mifare

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker
import cielo.sdk.monitoring.defaultEventTracker

import java.util.UUID

class Mifare(
        private val context: Context,
        private val eventTracker: EventTracker
) {
    /**
     * Class constructor
     */
    constructor(context: Context): this(context, defaultEventTracker(context))

    // Common code for calling the Mifare service
    private fun callService(action: String, callback: MifareCallback, configure: (Intent) -> Unit = {}) {
        // A fresh UUID per call keeps replies to concurrent requests from reaching each other's
        // receivers.
        val id = UUID.randomUUID().toString()
        val receiver = MifareReceiver(id, MifareTrackingCallback(callback, eventTracker))
        // The receiver is registered before the service starts, so a fast reply is not missed.
        context.registerReceiver(receiver, IntentFilter(id))

        // The explicit package restricts delivery to that service. cbPackage and cbAction tell the
        // service where to send its reply.
        val intent = Intent(action)
            .setPackage("cielo.lio.cashless")
            .putExtra("cbType", 'B')
            .putExtra("cbPackage", context.packageName)
            .putExtra("cbAction", id)

        // Operation-specific extras are added after the common ones; the default lambda adds none.
        configure(intent)

        eventTracker.trackEvent(Category.MIFARE, "Chamando serviço", intent.toUri(0))
        context.startService(intent)
        eventTracker.trackEvent(Category.MIFARE, "Serviço chamado")
    }

    fun authenticate(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.AUTHENTICATE",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("key", request.key)
            intent.putExtra("keyType", request.keyType)
        }
    }

    fun backup(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.BACKUP",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            // Backup and restore send the same extras, sector, block and destinationBlock; only
            // the action differs.
            intent.putExtra("block", request.block)
            intent.putExtra("destinationBlock", request.destinationBlock)
        }
    }

    fun deactivate(callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.DEACTIVATE",
            callback
        )
    }

    fun decrement(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.DECREMENT",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("block", request.block)
            // Increment and decrement send identical extras; only the action tells them apart.
            intent.putExtra("value", request.value)
        }
    }

    fun detect(callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.DETECT",
            callback
        )
    }

    fun increment(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.INCREMENT",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("block", request.block)
            intent.putExtra("value", request.value)
        }
    }

    fun readData(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.READ",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("block", request.block)
        }
    }

    fun restore(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.RESTORE",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("block", request.block)
            intent.putExtra("destinationBlock", request.destinationBlock)
        }
    }

    fun writeData(request: MifareRequest, callback: MifareCallback) {
        callService(
            "cielo.lio.cashless.mifare.WRITE",
            callback
        ) { intent ->
            intent.putExtra("sector", request.sector)
            intent.putExtra("block", request.block)
            intent.putExtra("data", request.data)
        }
    }
}
