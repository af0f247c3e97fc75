/*
 * Declares a logger with four abstract methods: error, debug, info and exception. Every other
 * method is a default that forwards to one of those four, so an implementation supplies just the
 * four. Logger is a second name for the same interface.
 */
package app.core

interface Logger2 {
    fun error(tag: String?, message: String)
    fun debug(tag: String?, message: String)
    fun info(tag: String?, message: String)
    fun exception(t: String?, e: Throwable)

    /**
     * A message given under any of these three names ends in debug or error.
     */
    fun log(tag: String?, message: String) = debug(tag, message)
    fun logDebug(tag: String?, message: String) = debug(tag, message)
    fun logError(tag: String?, message: String) = error(tag, message)

    // Throwables under the parameter names the callers give.
    fun log(e: Throwable) = exception(null, e)
    /**
     * Here the Throwable comes second, so a call with no tag has to name it, as in log(exception =
     * e).
     */
    fun log(tag: String? = null, exception: Throwable) = exception(tag, exception)
    /**
     * Here the Throwable comes first; log(e, "Net") forwards as exception("Net", e).
     */
    fun log(throwable: Throwable, tag: String? = null) = exception(tag, throwable)
    fun logError(tag: String? = null, th: Throwable) = exception(tag, th)
    fun logError(throwable: Throwable, tag: String? = null) = exception(tag, throwable)
    fun logException(exception: Throwable, tag: String? = null) = exception(tag, exception)

    // Short names some callers use.
    fun error(tag: String?, e: Throwable) = exception(tag, e)
    /**
     * This is told apart from error(tag, message) by its parameter order and types.
     */
    fun error(throwable: Throwable, tag: String? = null) = exception(tag, throwable)
    /**
     * d is a plain alias for debug.
     */
    fun d(tag: String?, message: String) = debug(tag, message)
    /**
     * The tag is optional, and when it is left out exception receives a null tag.
     */
    fun e(throwable: Throwable, tag: String? = null) = exception(tag, throwable)
    fun e(tag: String? = null, exception: Throwable) = exception(tag, exception)
}

// Second name of the same logger.
typealias Logger = Logger2
