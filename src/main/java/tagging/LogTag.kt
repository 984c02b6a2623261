package tagging

/**
 * The log tag: the simple name of the class that asks for it.
 */
object LogTag {
	fun get(): String = Throwable().stackTrace[1].className.substringAfterLast('.').substringBefore('$')
}
