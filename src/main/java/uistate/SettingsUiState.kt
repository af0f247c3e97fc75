package uistate

/**
 * State of the redesigned settings screen. pendingCies/pendingCiep hold a service toggle the user
 * asked for until the reported service status matches it; null means nothing is pending.
 */
data class SettingsUiState(
    val isSsoEnabled: Boolean = false,
    val showSubscription: Boolean = false,
    val isGatewayOnline: Boolean = true,
    val routerInfo: RouterInfo? = null,
    val pendingCies: Boolean? = null,
    val pendingCiep: Boolean? = null
)

/** The router facts the router-info dialog lists. */
data class RouterInfo(
    val modelName: String = "",
    val serialNumber: String = "",
    val firmwareVersion: String = "",
    val macAddress: String = ""
)
