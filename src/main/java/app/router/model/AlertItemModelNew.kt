package app.router.model

/**
 * All fields are required and non-null, and timestamp is kept as a string rather than a parsed
 * time.
 */
data class AlertItemModelNew(
    val notificationId: String, //String ID of each alert
    val campaignNotifId: String, // Campaign Notification ID
    val message: String,   // Main message of the alert
    val isRead: Boolean,  // Is it read or unread
    val timestamp: String, // Time of alert
    val deleteVisible: Boolean,
    val type: String,     // Alert type
    val stationId: String, // Station ID
    val apiType: String
)
