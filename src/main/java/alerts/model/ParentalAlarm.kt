package alerts.model

import kotlinx.serialization.Serializable

/**
 * Parental-control details of an alert; every field may be absent.
 */
@Serializable
data class ParentalAlarm(
    val type: String? = "",
    val action: String? = "",
    val appName: String? = "",
    val webDomain: String? = "",
    val profileName: String? = "",
    val targetStaName: String? = "",
    val categoryName: String? = "",
    val details: String? = ""
)
