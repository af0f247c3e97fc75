package uimodel

import app.model2.EquipmentDetailModel
import model.DashboardRouterMapModel

/**
 * The equipment sheet's state: the router map and the id of the router the sheet shows. Status
 * checks read that router's status; an id not in the map counts as no router.
 */
data class NetworkUiState(
    val routerMap: DashboardRouterMapModel? = null,
    val routerId: String = "",
    val isEnabled: Boolean = false,
) {
    private val router get() = routerMap?.routers?.firstOrNull { it.routerId == routerId }

    val isGoodStatus: Boolean get() = router?.status.equals("GOOD", ignoreCase = true)

    val isPendingOrExpired: Boolean
        get() = router?.status.equals("PENDING", ignoreCase = true) ||
            router?.status.equals("EXPIRED", ignoreCase = true)

    fun buildDeviceDetailUi(): EquipmentDetailModel = EquipmentDetailModel(
        routerName = router?.routerName.orEmpty(),
        macAddr = router?.macAddr.orEmpty(),
        serialNumber = router?.fsanSerialNumber.orEmpty(),
        routerId = routerId,
        status = router?.status.orEmpty(),
        // Mode "RG" maps to "ROUTER", as on the equipment page; other types pass through unchanged.
        type = router?.type.orEmpty().let { if (it.equals("RG", true)) "ROUTER" else it },
    )
}
