/*
 * Turns an optional plan detail response and an optional claims response into display strings and
 * claim rows. The getters fall back to "" when the detail response is null, and buildDeviceList
 * collapses claims per id and formats their creation times with a formatter built from the
 * context.
 */
package app.network.ui

import datetime.DateAndTimeFormat
import android.content.Context
import model2.ServifyClaimsModel
import model2.ServifyResponse as ServifyDetailResponse
import ui.basic.ServifyClaimListModel

data class ServifyUiModel(
    private val servifyDetailResponse: ServifyDetailResponse? = ServifyDetailResponse(),
    private val servifyClaimsResponse: ServifyClaimsModel? = ServifyClaimsModel()
) {

    fun getDetailName(): String {
        return servifyDetailResponse?.getPlanDesc() ?: ""
    }

    fun getDetailAddress(): String {
        return servifyDetailResponse?.getPlanCoverageEndDate() ?: ""
    }

    /**
     * Example: claims (id A, created 5), (A, 9) and (B, null) give rows for A at 9 and for B, with
     * a null time compared and formatted as 0. A null claims list gives an empty list.
     */
    fun buildDeviceList(context: Context): List<ServifyClaimListModel> {
        val dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(context).build()
        // Keep only the most recently created entry per claim id
        val filteredClaims = servifyClaimsResponse?.claims
            ?.groupBy { it.claimId }
            ?.map { (_, items) ->
                items.maxBy { it.created ?: 0L }
            }

        return (filteredClaims?.map { claim ->
            ServifyClaimListModel(
                deviceName = "${claim.deviceName}",
                claimStatusDetail = "${claim.claimStatus}",
                dateCreated = dateAndTimeFormat.format(claim.created ?: 0L),
                claimId = "${claim.claimId}"
            )
        } ?: listOf())
    }
}
