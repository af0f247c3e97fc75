package security.model

import kotlinx.serialization.Serializable

/**
 * One device of the skip list, grouped by device type in the list response.
 */
@Serializable
data class SkippedDevicesModel(
    val mac: String? = "",
    val name: String? = "",
    val type: String? = "",
    val skip: Boolean = false
) {
    val isSkipped: Boolean
        get() = skip

    val macAddress: String?
        get() = mac
}
