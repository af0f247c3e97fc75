package app.notifications

/**
 * Paths of the notification calls in [NotificationRepository].
 */
sealed class CallUrls(val path: String) {
    data object alerts : CallUrls("map/v2/mobile/notification")
    data object clearNotifications : CallUrls("map/v2/mobile/notification")
    data object deleteNotification : CallUrls("map/v2/mobile/notification/remove")
    data object fetchDashboard : CallUrls("map/v3/mobile/security/virusinfo/top")
    data object postAlert : CallUrls("map/v2/mobile/security/log/whitelist/add")
    data object postNotification : CallUrls("map/v1/mobile/notification/read")
    data object triggerSync : CallUrls("map/v1/mobile/notification/read/all")

    // Apigee: the notification event the app reports (received, clicked, viewed).
    data object postWithHeaders : CallUrls("v1/notification/event")
}
