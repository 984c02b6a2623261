package platform

import random.RandomBase
import random.StoredRandom

/**
 * The platform's implementations of the library's services.
 */
object Platform {
	val implementations = Implementations()

	class Implementations {
		/** The default generator: a java.util.Random per thread. */
		fun defaultRandom(): RandomBase = StoredRandom()
	}
}
