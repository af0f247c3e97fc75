/*
 * Shared click handler that does nothing; default for CustomNotificationItem's onClick.
 */
package app.notification

internal object NoOpClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
