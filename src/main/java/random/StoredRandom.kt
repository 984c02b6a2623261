/*
 * Serves each provideRandom call from this instance's own RandomStorage.
 */
package random

import java.util.Random

class StoredRandom : RandomSource() {
	private val implStorage = RandomStorage()
	override fun provideRandom(): Random = implStorage.get()
}
