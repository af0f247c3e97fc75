/*
 * Records one notification event (id, action, app state, timestamp, permission flag); missing
 * fields deserialize to empty, zero or false.
 */
package alerts.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationEventModel(
    var notifyId: String? = "",
    var action: String? = "",
    var appState: String? = "",
    var timestamp: Long? = 0L,
    var permissionEnabled: Boolean? = false
)
