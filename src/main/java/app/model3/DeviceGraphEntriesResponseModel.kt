/*
 * Serializable size, type and nullable DeviceGraphEntry list; nothing ties size to the list's
 * length.
 */
package app.model3

import kotlinx.serialization.Serializable

@Serializable
data class DeviceGraphEntriesResponseModel(var size:Int=0,var type: String?="",var data: List<DeviceGraphEntry>? = emptyList()) {
companion object
}
