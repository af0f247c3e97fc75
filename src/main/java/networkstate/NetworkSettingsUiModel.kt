package networkstate

import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel

/**
 * The settings section's model, built from the cached dashboard and features.
 */
data class NetworkSettingsUiModel(
    val imageLoader: Any? = null,
    val features: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val dashboard: DashboardResponseModel = DashboardResponseModel()
)
