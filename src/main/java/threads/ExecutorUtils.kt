package threads

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * True if there are no currently queued or active tasks. False if there are tasks queued or active.
 */
fun ThreadPoolExecutor.isIdle(): Boolean {
	// ThreadPoolExecutor reports both counts as approximate, so the result is a hint rather than a
	// guarantee.
	return taskCount - completedTaskCount <= 0
}

/**
 * Returns true when there are no currently queued or active tasks remaining and returns false if
 * the timeout is reached while tasks are still active. This method polls in a sleep-loop.
 */
fun ThreadPoolExecutor.waitToIdle(timeoutMillis: Long): Boolean {
	val startNanos = System.nanoTime()
	val timeoutNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis)
	// Polls at most every 10 ms. For example, a timeout of 5 gives a 5 ms interval, and a negative
	// timeout gives 0.
	val pollIntervalMillis: Long = timeoutMillis.coerceIn(0L, 10L)
	do {
		// Idleness check precedes the sleep
		if (isIdle()) return true
		val interrupted = sleep(pollIntervalMillis)
	} while (System.nanoTime() - startNanos < timeoutNanos && !interrupted)
	// Covers tasks that finished during the last sleep or after an interrupt ended the loop.
	return isIdle()
}
