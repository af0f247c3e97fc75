/*
 * Holds the same alert fields as SubscriberAlert, without the list of monitored emails.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent fields decode as empty strings or false.
 */
@Serializable @SerialName("com.bradavo.home.model.SubscriberAlertX")
data class SubscriberAlertX(
    val alertKey: String = "",
    val dateAlertCreated: String = "",
    val dateOccurred: String = "",
    val dismissedStatus: Boolean = false,
    val monitoringType: String = "",
)
