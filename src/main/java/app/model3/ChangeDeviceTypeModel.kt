/*
 * Serializable device ID and type string; fields absent from input decode to empty strings.
 */
package app.model3

import kotlinx.serialization.Serializable

@Serializable
data class ChangeDeviceTypeModel(var deviceId: String? = "",var type: String="")
{
    companion object
}
