package random

import platform.Platform
import java.io.Serializable

/**
 * Subclasses supply both draws. The companion Default lets RandomBase itself be used as a
 * generator.
 */
abstract class RandomBase {
	/**
	 * Default instance of [RandomBase], delegating to the platform's default implementation.
	 */
	companion object Default : RandomBase(), Serializable {
		/**
		 * Created once when the companion initializes, so every call through Default shares this
		 * one generator.
		 */
		private val defaultRandom = Platform.implementations.defaultRandom()

		override fun nextInt(): Int = defaultRandom.nextInt()

		override fun nextIntUntil(until: Int): Int = defaultRandom.nextIntUntil(until)
	}

	/**
	 * @return the next pseudorandom [Int] value from this random number generator's sequence.
	 */
	abstract fun nextInt(): Int

	/**
	 * @return a pseudorandom [Int] value limited by [until], drawn from this random number generator's sequence.
	 */
	abstract fun nextIntUntil(until: Int): Int
}
