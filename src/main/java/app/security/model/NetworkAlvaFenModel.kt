package app.security.model

import android.content.Context
import app.security.ui.ThreatData
import com.bradavo.home.model.DashboardResponseModel
import security.model.SecuritySummaryModel

/**
 * State of the network security (ProtectIQ) page: the cached dashboard, the threat bars and the
 * summary of the chosen threat type (legacy page), and one summary per threat type for the
 * redesigned page's cards (AV, IPS, WG, in that order).
 */
data class NetworkAlvaFenModel(
    val dashboardResponse: DashboardResponseModel? = null,
    val summaries: MutableList<ThreatData> = mutableListOf(),
    val details: SecuritySummaryModel = SecuritySummaryModel(),
    val protectIQCards: List<SecuritySummaryModel> = emptyList(),
    // The single summaries as the result collectors keep them.
    val securitySummaryModel: SecuritySummaryModel = SecuritySummaryModel(),
    val firewallSummaryModel: SecuritySummaryModel = SecuritySummaryModel(),
    val securitySummaryModelAV: SecuritySummaryModel = SecuritySummaryModel(),
    val securitySummaryModelWG: SecuritySummaryModel = SecuritySummaryModel()
) {
    /** The subscriber has the security service (ProtectIQ) on the account. */
    val isSubscribed: Boolean
        get() = dashboardResponse?.ciesSubscribed == true

    /** The security service is installed and running on the router. */
    val isProtectIQActive: Boolean
        get() = dashboardResponse?.ciesInstalled == true

    /** When the server last updated the summaries; empty before any arrives. */
    fun lastUpdated(context: Context): String =
        protectIQCards.firstOrNull()?.lastUpdated ?: ""
}
