/*
 * Holds the camera list screen's state: getCameras maps each device in the response to a display
 * row with every field turned to text, and isNotSmartTown checks the first dashboard referrer.
 */
package app.network.ui

import app.mynetwork.ArloServiceListModel
import com.bradavo.home.model.DashboardResponseModel
import model2.ArloListResponse

data class ArloListOfCamerasUiModel(
    var arloListResponse: ArloListResponse? = ArloListResponse(),
    var isBradavoDevice: Boolean = true,
    var isSsoEnabled: Boolean = false,
    var dashboardResponse: DashboardResponseModel? = DashboardResponseModel()
) {
    fun getCameras(): List<ArloServiceListModel> {
        // A null response or a null device list gives an empty list.
        return arloListResponse?.devices
            ?.map {
                ArloServiceListModel(
                    deviceName = it.deviceName.toString(),
                    planId = it.planId.toString(),
                    modelId = it.modelId.toString(),
                    battery = it.battery.toString(),
                    subscriptionStatus = it.status.toString()
                )
            } ?: emptyList()
    }

    fun isNotSmartTown():Boolean{
        // True unless the referrer list is non-empty and its first entry equals "smarttown" in any
        // case; a null response or an empty list gives true.
        return !(dashboardResponse?.ciepReferrer?.isEmpty() == false && dashboardResponse?.ciepReferrer?.get(
            0
        ).equals(
            "smarttown",
            ignoreCase = true
        ))
    }
}
