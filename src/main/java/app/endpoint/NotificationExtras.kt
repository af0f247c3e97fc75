package app.endpoint

/**
 * Keys of the extras a push notification hands to the app, and the target of the last one opened.
 */
object NotificationExtras {
    const val INTENT_CLASS_NAME = "className"
    const val INTENT_PROFILE_ID = "profileId"
    const val LANDING_PAGE = "LANDING_PAGE"
    const val NOTIFICATION = "NOTIFICATION"
    // The push's link, under the key MyFirebaseMessagingService gives it.
    const val NOTIFICATION_TARGET = "url"
    // Preference key: set while the app is closed.
    const val ISCLOSED = "ISCLOSED"

    // Set by SplashForNotification, which finishes as soon as it navigates.
    var notificationTarget: String? = null
}
