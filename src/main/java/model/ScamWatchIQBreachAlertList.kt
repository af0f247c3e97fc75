/*
 * Pairs a subscriber id with its alert list for serialization.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class ScamWatchIQBreachAlertList(
    val subscriberAlerts: List<SubscriberAlert> = emptyList(),
    val subscriberId: String = ""
)
