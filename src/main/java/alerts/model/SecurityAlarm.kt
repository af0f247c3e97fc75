package alerts.model

import kotlinx.serialization.Serializable

/**
 * Security details of an alert; every field may be absent.
 */
@Serializable
data class SecurityAlarm(
    val type: String? = "",
    val action: String? = "",
    val message: String? = "",
    val url: String? = "",
    val file: String? = "",
    val sourceIp: String? = "",
    val profileName: String? = "",
    val targetStaName: String? = "",
    val categoryName: String? = "",
    val details: String? = ""
)
