/*
 * Combines the dashboard, application list and router-agent list responses to look up a service's
 * id and decide whether the CIEP or CIES service counts as enabled. Each lookup treats a null list
 * as no match.
 */
package app.network.ui

import com.bradavo.home.model.DashboardResponseModel
import model.DashboardApplicationResponse
import model.DashboardRouterMapModel
import model2.RouterAgentListResponse

data class GlobalServiceUiModel(
        var networkDashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
        var applicationIdListResponse : DashboardApplicationResponse? = DashboardApplicationResponse(),
        var routerMapResponse: DashboardRouterMapModel? = DashboardRouterMapModel(),
        var routerAgentApplicationList : RouterAgentListResponse? = RouterAgentListResponse()

) {
    /**
     * The return inside the inline lambda leaves the function, so the first app whose name
     * contains the key (case-sensitive) wins. A null id gives "", and so does no match.
     */
    fun getServiceValue(serviceKeyName : String) : String {
        applicationIdListResponse?.apps?.forEachIndexed {  index , application -> if (application.name.orEmpty().contains(serviceKeyName)) {
                return application.id ?: ""
            }}
        return ""
    }

    /**
     * Names match ignoring case, but only "CIEP" or "CIES" can return true, each gated by its own
     * referrer check; any other key gives false even when listed.
     */
    fun isServiceEnabled(serviceKeyName : String) : Boolean {
        routerAgentApplicationList?.apps?.forEachIndexed{  index , application ->
            if(application.name.equals(serviceKeyName , true)) {
                if(serviceKeyName.equals("CIEP" , true) && isNetworkAllowedByType()) {
                    return true
                } else if (serviceKeyName.equals("CIES", true) && isNetworkAllowedByGroup()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True for an empty referrer list or a first entry other than "smarttown"; a null response or
     * list also gives true.
     */
    fun isNetworkAllowedByType() : Boolean {
        return (networkDashboardResponse?.ciepReferrer?.isEmpty() == true  ||
                networkDashboardResponse?.ciepReferrer?.get(0).equals("smarttown", ignoreCase = true) == false)
    }
    private fun isNetworkAllowedByGroup() : Boolean {
        return (networkDashboardResponse?.ciesReferrer?.isEmpty() == true  ||
                networkDashboardResponse?.ciesReferrer?.get(0).equals("smarttown", ignoreCase = true) == false)
    }
}
