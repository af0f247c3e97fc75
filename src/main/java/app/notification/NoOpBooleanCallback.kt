/*
 * Shared Boolean callback that ignores its value and does nothing.
 */
package app.notification

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { /* no-op */ }
}
