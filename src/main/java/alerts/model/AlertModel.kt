/*
 * Holds one alert for kotlinx.serialization, and every field has a default, so a payload that
 * leaves out any key still decodes.
 */
package alerts.model

import kotlinx.serialization.Serializable

/**
 * Only the two id fields are var and can be reassigned after decoding; the nested objects default
 * to fresh instances, not null.
 */
@Serializable
data class AlertModel(
    var notifId: String? = "",
    var campaignNotifId: String? = "",
    val type: String? = "",
    val text: String? = "",
    val isRead: Boolean = false,
    val created: Long = 0,
    val timestamp: Long = 0,
    val imageUrl: String? = "",
    val targetUrl: String? = "",
    val securityAlarm: SecurityAlarm? = SecurityAlarm(),
    val parentalAlarm: ParentalAlarm? = ParentalAlarm(),
    val stationId: String? = "",
    val content: Content? = Content()
)
