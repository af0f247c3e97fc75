/*
 * Holds one alert with its breached monitored emails, dates, type and dismissal flag, for
 * kotlinx.serialization.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent fields decode as empty strings, an empty list or false.
 */
@Serializable @SerialName("com.bradavo.home.model.SubscriberAlert")
data class SubscriberAlert(
    val alertKey: String = "",
    val breachedEmailMonitorings: List<MonitoredEmail> = emptyList(),
    val dateAlertCreated: String = "",
    val dateOccurred: String = "",
    val dismissedStatus: Boolean = false,
    val monitoringType: String = "",
)
