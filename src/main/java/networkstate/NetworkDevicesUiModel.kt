package networkstate

import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel

/**
 * The devices section's model, built from the cached dashboard and features.
 */
data class NetworkDevicesUiModel(
    val imageLoader: Any? = null,
    val features: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val dashboard: DashboardResponseModel = DashboardResponseModel()
)
