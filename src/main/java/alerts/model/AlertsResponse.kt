/*
 * Wraps a list of alerts together with total, from, size and unread counts.
 */
package alerts.model

import kotlinx.serialization.Serializable

/**
 * datas defaults to an empty list, but an explicit null in the payload still decodes as null.
 */
@Serializable
data class AlertsResponse(
    var total: Int = 0,
    var from: Int = 0,
    var size: Int = 0,
    var unreadCount: Int = 0,
    var datas: List<AlertModel>? = emptyList()
)
