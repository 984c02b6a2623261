package threads

import tagging.LogTag
import logging.Logger

/**
 * This method causes the currently executing thread to sleep for the specified time. In the event
 * that the thread is interrupted while sleeping, this method sets the current thread's interrupted
 * flag and returns true.
 */
fun sleep(millis: Long): Boolean {
	// Returns true only when the sleep was cut short by an interrupt. A completed sleep or a
	// negative duration returns false.
	try {
		Thread.sleep(millis)
	} catch (e: InterruptedException) {
		try {
			// Restoring the flag lets callers further up still see the interrupt after it was
			// caught here.
			Thread.currentThread().interrupt()
		} catch (e2: SecurityException) {
			Logger.warn(LogTag.get(), "Thread was unable to set its own interrupted state", e2)
		}
		return true
	} catch (e: IllegalArgumentException) {
		Logger.error(LogTag.get(), "Thread tried to sleep for a negative amount of time", e)
	}
	return false
}
