/*
 * Produces random UUID strings as text.
 */
package cielo.sdk.order.utils

import java.util.UUID

internal object SecureRandom {
    fun uuid(): String = UUID.randomUUID().toString()
}
