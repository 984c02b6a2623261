@file:JvmName("NewJob")

package ic

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Job(parent) with Kotlin's default-argument mask: bit 1 makes a job with no parent.
 */
@Suppress("UNUSED_PARAMETER")
fun jobWithDefaults(parent: Job?, mask: Int, handler: Any?): CompletableJob = Job(if (mask and 1 != 0) null else parent)
