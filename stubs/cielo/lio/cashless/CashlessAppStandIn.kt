// Stand-in for the terminal's cashless app (package cielo.lio.cashless, not part of this project): a
// Mifare Classic 1K card held in memory (16 sectors of 4 blocks, key A per sector), on which it runs
// the cielo.lio.cashless.mifare.* requests the SDK started, answering each on its cbAction with
// "R00" or an error code, a detail and the block's bytes. Runs under Robolectric (the host).
package cielo.lio.cashless

import android.app.Application
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder

class CashlessAppStandIn(private val app: Application) {
    val blocks = Array(64) { ByteArray(16) }
    /**
     * Keys are kept apart from the blocks, so writing block 3 of a sector changes no key. On a
     * real Mifare Classic card, the sector trailer holds the sector's keys.
     */
    val keys = Array(16) { ByteArray(6) { 0xFF.toByte() } }
    var cardPresent = true
    private var authenticatedSector = -1

    fun answerRequests() {
        while (true) {
            val request = shadowOf(app).nextStartedService ?: return
            if (request.`package` != "cielo.lio.cashless") continue
            val (result, detail, data) = run(request)
            app.sendBroadcast(Intent(request.getStringExtra("cbAction"))
                .setPackage(request.getStringExtra("cbPackage"))
                .putExtra("result", result).putExtra("detail", detail).putExtra("data", data))
        }
    }

    private fun run(request: Intent): Triple<String, String, ByteArray?> {
        if (!cardPresent) return Triple("R01", "Cartão não encontrado", null)
        val sector = request.getByteExtra("sector", -1).toInt()
        val block = request.getByteExtra("block", -1).toInt()
        val operation = request.action!!.substringAfterLast('.')
        when (operation) {
            "DETECT" -> return Triple("R00", "Cartão detectado", blocks[0].copyOf(4))
            "DEACTIVATE" -> {
                authenticatedSector = -1
                return Triple("R00", "Cartão desativado", null)
            }
            "AUTHENTICATE" -> {
                if (sector !in 0..15) return Triple("R04", "Setor inválido", null)
                if (!keys[sector].contentEquals(request.getByteArrayExtra("key"))) {
                    authenticatedSector = -1
                    return Triple("R02", "Falha de autenticação", null)
                }
                authenticatedSector = sector
                return Triple("R00", "Autenticado", null)
            }
        }
        if (sector != authenticatedSector) return Triple("R03", "Setor não autenticado", null)
        if (block !in 0..3) return Triple("R04", "Bloco inválido", null)
        val index = sector * 4 + block
        when (operation) {
            "READ" -> return Triple("R00", "Lido", blocks[index].copyOf())
            "WRITE" -> {
                val data = request.getByteArrayExtra("data") ?: ByteArray(0)
                if (data.size != 16) return Triple("R04", "O bloco tem 16 bytes", null)
                data.copyInto(blocks[index])
            }
            "INCREMENT", "DECREMENT" -> {
                // No value-block format is checked. A real Mifare Classic card rejects increment
                // or decrement on a block that is not formatted as a value block.
                val value = ByteBuffer.wrap(blocks[index], 0, 4).order(ByteOrder.LITTLE_ENDIAN)
                val delta = request.getByteExtra("value", 0).toInt()
                val updated = value.getInt(0) + if (operation == "INCREMENT") delta else -delta
                value.putInt(0, updated)
                return Triple("R00", "Valor $updated", blocks[index].copyOf())
            }
            "BACKUP", "RESTORE" -> {
                val other = request.getByteExtra("destinationBlock", -1).toInt()
                if (other !in 0..3) return Triple("R04", "Bloco de destino inválido", null)
                if (operation == "BACKUP") blocks[index].copyInto(blocks[sector * 4 + other])
                else blocks[sector * 4 + other].copyInto(blocks[index])
            }
            else -> return Triple("R05", "Operação desconhecida", null)
        }
        return Triple("R00", operation, blocks[index].copyOf())
    }
}
