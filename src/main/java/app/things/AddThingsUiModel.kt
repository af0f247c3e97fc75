/*
 * Holds the screen state for adding a thing: router id, which WPS and password elements show,
 * button enablement, plus the primary SSID, feature availability and WPS summary responses.
 */
package app.things

import model.DashboardAvailabilityModel as FeaturesResponse
import model2.RouterSsidPrimaryResponse
import app.model3.WpsSummaryModel as EquipmentUiState

data class AddThingsUiModel(
    val isBradavoDevice: Boolean = true,
    var routerId: String = "",
    var isShowWPS: Boolean = false,
    var isShowPassword: Boolean = false,
    val isEnabledButton: Boolean = false,
    val routerSsidPrimaryResponseModel: RouterSsidPrimaryResponse? = RouterSsidPrimaryResponse(),
    val featuresResponse: FeaturesResponse = FeaturesResponse(),
    val wpsSummaryModel: EquipmentUiState? = EquipmentUiState()
)
