package app.core

interface Logger2 {
    fun error(tag: String?, message: String)
    fun debug(tag: String?, message: String)
    fun info(tag: String?, message: String)
    fun exception(t: String?, e: Throwable)

    fun log(tag: String?, message: String) = debug(tag, message)
    fun logError(tag: String?, message: String) = error(tag, message)
}

// Second name of the same logger.
typealias Logger = Logger2
