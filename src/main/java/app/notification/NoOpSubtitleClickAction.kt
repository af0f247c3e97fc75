/*
 * Shared click handler that does nothing; default for NotificationItem's onSubtitleClick.
 */
package app.notification

internal object NoOpSubtitleClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
