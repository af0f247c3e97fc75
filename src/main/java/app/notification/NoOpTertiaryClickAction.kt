/*
 * Shared click handler that does nothing; default for CustomNotificationItem's onTertiaryClick.
 */
package app.notification

internal object NoOpTertiaryClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
