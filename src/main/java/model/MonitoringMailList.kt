/*
 * Serializable record of monitored emails for one customer and subscriber; every field has an
 * empty default.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.MonitoringMailList")
data class MonitoringMailList(
    val customerId: String = "",
    val emails: List<MonitoredEmail> = emptyList(),
    val subscriberId: String = ""
)
