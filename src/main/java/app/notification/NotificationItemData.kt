package app.notification

/**
 * State holder for notification list rows.
 *
 * @property title Notification title.
 * @property content Body text for the notification item.
 * @property date Date label of the notification.
 * @property buttonLabel Text of the action button.
 * @property showButton Whether the action button is visible.
 * @property isRead Whether the notification has been read.
 * @property selectModeEnabled Whether selection mode is active.
 * @property showDivider Whether the bottom divider should be rendered.
 */
data class NotificationItemData(
    val title: String,
    val content: String,
    val date: String,
    val buttonLabel: String,
    val showButton: Boolean,
    val isRead: Boolean,
    val selectModeEnabled: Boolean,
    val showDivider: Boolean,
)
