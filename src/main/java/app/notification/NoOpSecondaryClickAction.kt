/*
 * Shared click handler that does nothing; default for CustomNotificationItem's onSecondaryClick.
 */
package app.notification

internal object NoOpSecondaryClickAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
