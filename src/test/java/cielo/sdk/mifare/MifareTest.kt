/*
 * Runs each Mifare card operation against an in-process card app registered on the Robolectric
 * application and collects every callback response. Each operation goes through the run helper,
 * which sends the request, lets the card app answer, then drains the main looper so the callback
 * is delivered. The tracker records category and action for each monitoring event the operations
 * emit.
 */
package cielo.sdk.mifare

import android.app.Application
import android.os.Looper
import cielo.lio.cashless.CashlessAppStandIn
import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MifareTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The card app holds the card's blocks, which the tests read directly to check a backup.
     */
    private val card = CashlessAppStandIn(app)
    private val tracked = mutableListOf<String>()
    private val mifare = Mifare(app, object : EventTracker {
        override fun trackEvent(category: Category, action: String, details: String?) { tracked += "$category $action" }
    })
    private val responses = mutableListOf<MifareResponse>()
    private val callback = object : MifareCallback {
        override fun onComplete(response: MifareResponse) { responses += response }
    }

    /**
     * The steps must run in this order: the request is sent, the card app answers pending
     * requests, and the main looper is drained so the callback runs. If no callback arrived,
     * last() throws NoSuchElementException.
     */
    private fun run(call: () -> Unit): MifareResponse {
        call()
        card.answerRequests()
        shadowOf(Looper.getMainLooper()).idle()
        return responses.last()
    }

    @Test
    fun cardIsAuthenticatedWrittenReadAndItsValueChanged() {
        val key = ByteArray(6) { 0xFF.toByte() }
        val data = ByteArray(16) { it.toByte() }
        assertEquals("R00", run { mifare.detect(callback) }.result)
        assertEquals(true, run { mifare.authenticate(MifareRequest(sector = 2, key = key, keyType = 'A'), callback) }.isSuccessful)
        run { mifare.writeData(MifareRequest(sector = 2, block = 1, data = data), callback) }
        assertArrayEquals(data, run { mifare.readData(MifareRequest(sector = 2, block = 1), callback) }.data)

        // Block 0 is zeroed, incremented by 10 and then decremented by 3, so the reported value is
        // 7.
        run { mifare.writeData(MifareRequest(sector = 2, block = 0, data = ByteArray(16)), callback) }
        run { mifare.increment(MifareRequest(sector = 2, block = 0, value = 10), callback) }
        assertEquals("Valor 7", run { mifare.decrement(MifareRequest(sector = 2, block = 0, value = 3), callback) }.detail)
        run { mifare.backup(MifareRequest(sector = 2, block = 0, destinationBlock = 2), callback) }
        // Blocks are indexed as sector times 4 plus block, so sector 2 block 0 is index 8 and its
        // backup in block 2 is index 10.
        assertArrayEquals(card.blocks[8], card.blocks[10])
        run { mifare.writeData(MifareRequest(sector = 2, block = 0, data = ByteArray(16)), callback) }
        // Block 0 is zeroed again, then restored from the backup in block 2, so its first byte is
        // back to 7.
        assertEquals(7.toByte(), run { mifare.restore(MifareRequest(sector = 2, block = 0, destinationBlock = 2), callback) }.data!![0])
        assertEquals("R00", run { mifare.deactivate(callback) }.result)
        // The first four tracked events come from the detect call, in order: the service call is
        // made, it returns, then the callback is sent and delivered.
        assertEquals(listOf("MIFARE Chamando serviço", "MIFARE Serviço chamado", "MIFARE Enviando callback", "MIFARE Callback enviado"), tracked.take(4))
    }

    @Test
    fun wrongKeyAndUnauthenticatedSectorAreRefused() {
        // Authenticating sector 1 with this key fails with result R02, and reading that
        // still-unauthenticated sector gives R03.
        val failed = run { mifare.authenticate(MifareRequest(sector = 1, key = ByteArray(6), keyType = 'A'), callback) }
        assertEquals(false, failed.isSuccessful)
        assertEquals("R02", failed.result)
        assertEquals("R03", run { mifare.readData(MifareRequest(sector = 1, block = 0), callback) }.result)
    }
}
