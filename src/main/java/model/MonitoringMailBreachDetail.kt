/*
 * Serializable record pairing a monitoring key with subscriber alert summaries; absent fields
 * decode to empty defaults.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.MonitoringMailBreachDetail")
data class MonitoringMailBreachDetail(
    val monitoringKey: String = "",
    val subscriberAlerts: List<SubscriberAlert> = emptyList()
)
