package logging

import android.util.Log

/**
 * The library's log, written to the Android log.
 */
object Logger {
	fun warn(tag: String, message: String, throwable: Throwable?) {
		Log.w(tag, message, throwable)
	}

	fun error(tag: String, message: String, throwable: Throwable?) {
		Log.e(tag, message, throwable)
	}
}
