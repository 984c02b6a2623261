// Stand-in for the terminal's printer app (not part of this project): installed under its package
// (cielo.launcher unless given another), it takes the cielo.retro.PRINT_* requests the SDK started
// addressed to that package, prints them on a paper roll it keeps (lines, images, codes), and answers
// each on its callbackId with "Success", "WithoutPaper" when the run took the paper out, or an error
// with details for a request it cannot print. Runs under Robolectric (the host).
package cielo.retro

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File

class PrinterAppStandIn(private val app: Application, private val packageName: String = "cielo.launcher") {
    val printed = mutableListOf<String>()
    var hasPaper = true

    /** Installs the app under its package. */
    fun install() = apply {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = this@PrinterAppStandIn.packageName })
    }

    fun answerRequests() {
        while (true) {
            val request = shadowOf(app).nextStartedService ?: return
            if (request.action?.startsWith("cielo.retro.PRINT_") != true || request.`package` != packageName) continue
            val error = if (hasPaper) print(request) else null
            val result = when {
                !hasPaper -> "WithoutPaper"
                error != null -> "Error"
                else -> "Success"
            }
            app.sendBroadcast(Intent(request.getStringExtra("callbackId"))
                .putExtra("printerClientOperationResult", result)
                .putExtra("errorDetails", error ?: ""))
        }
    }

    /** Prints the request; returns why it could not, or null. */
    private fun print(request: Intent): String? {
        val text = request.getStringExtra("text")
        when (request.action) {
            "cielo.retro.PRINT_TEXT" -> {
                if (text.isNullOrEmpty()) return "Texto vazio"
                val style = JSONObject(request.getStringExtra("styleMapString") ?: "{}")
                printed += "TEXT $text $style"
            }
            "cielo.retro.PRINT_MULTIPLE_COLUMN_TEXT" -> {
                val columns = request.getStringArrayExtra("stringArray") ?: return "Sem colunas"
                val styles = JSONArray(request.getStringExtra("styleListString") ?: "[]")
                if (styles.length() != columns.size) return "Estilos e colunas não conferem"
                printed += "COLUMNS " + columns.joinToString("|")
            }
            "cielo.retro.PRINT_IMAGE" -> {
                val path = request.getStringExtra("imageBitmapPath")
                val image = path?.takeIf { File(it).isFile }?.let { BitmapFactory.decodeFile(it) }
                    ?: return "Imagem não encontrada: $path"
                printed += "IMAGE ${image.width}x${image.height}"
            }
            "cielo.retro.PRINT_BARCODE" -> {
                if (text.isNullOrEmpty()) return "Código vazio"
                printed += "BARCODE $text ${request.getIntExtra("width", 0)}x${request.getIntExtra("height", 0)}"
            }
            "cielo.retro.PRINT_QRCODE" -> {
                if (text.isNullOrEmpty()) return "Código vazio"
                printed += "QRCODE $text ${request.getIntExtra("size", 0)}"
            }
            else -> return "Operação desconhecida"
        }
        return null
    }
}
