/*
 * Shared click handler that does nothing; default for NotificationItem's onLabelClick.
 */
package app.notification

internal object NoOpLabelClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
