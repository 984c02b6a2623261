package cielo.sdk.utils

import android.graphics.Bitmap
import android.os.Environment
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Writes the bitmap as a PNG file in the public Downloads folder and returns its path.
 */
fun Bitmap.saveBitmapToDownloads(): String {
    val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    folder.mkdirs()
    val file = File(folder, "print-${UUID.randomUUID()}.png")
    FileOutputStream(file).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

fun Map<String, Int>.toJsonString(): String = Gson().toJson(this)

fun List<Map<String, Int>>.toJsonString(): String = Gson().toJson(this)
