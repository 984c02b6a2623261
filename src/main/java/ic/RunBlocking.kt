@file:JvmName("RunBlocking")

package ic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * runBlocking for Builders, whose Java form declares no checked exception.
 */
fun <T> runBlockingIn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = runBlocking(context, block)

/**
 * runBlocking with Kotlin's default-argument mask: bit 1 takes the default (empty) context.
 */
@Suppress("UNUSED_PARAMETER")
fun runBlockingWithDefaults(context: CoroutineContext?, block: suspend CoroutineScope.() -> Any?, mask: Int, handler: Any?): Any? =
    runBlocking(if (mask and 1 != 0) EmptyCoroutineContext else context!!, block)
