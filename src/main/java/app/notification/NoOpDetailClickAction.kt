/*
 * Shared click handler that does nothing; default for NotificationItem's onDetailClick.
 */
package app.notification

internal object NoOpDetailClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
