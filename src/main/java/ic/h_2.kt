@file:JvmName("h_2")

package ic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * runBlocking for g_2, whose Java form declares no checked exception.
 */
fun <T> a(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = runBlocking(context, block)

/**
 * runBlocking with Kotlin's default-argument mask: bit 1 takes the default (empty) context.
 */
@Suppress("UNUSED_PARAMETER")
fun b(context: CoroutineContext?, block: suspend CoroutineScope.() -> Any?, mask: Int, handler: Any?): Any? =
    runBlocking(if (mask and 1 != 0) EmptyCoroutineContext else context!!, block)
