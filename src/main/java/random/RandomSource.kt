package random

import java.util.Random

/**
 * A generator that draws from the java.util.Random that [provideRandom] gives.
 */
abstract class RandomSource : RandomBase() {
	abstract fun provideRandom(): Random

	override fun nextInt(): Int = provideRandom().nextInt()

	override fun nextIntUntil(until: Int): Int = provideRandom().nextInt(until)
}
