/*
 * Returns the current time in milliseconds from a stored clock function, which defaults to the
 * system clock.
 */
package app.runtime

object TimeSource {
    private var currentTime: () -> Long = System::currentTimeMillis

    fun now(): Long = currentTime()
}
