/*
 * Serializable data record for a roaming network item, encoded under a fixed serial name rather
 * than its package path.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.model.RoamingNetworkItem")
data class RoamingNetworkItem(
    val id: String,
    val name: String,
    val type: DashboardStore,
    val micrositeId: String,
    val elevenSubId: String,
    val subscriberId: String,
    val orgId: Long,
    val mduOrgId: String? = null,
    val description: String = "",
    val downloadedDate: String? = null,
    val isDownloaded: Boolean = false,
    val termsUrl: String = ""
)
