/*
 * Refreshes the details screen when invoked. It launches a coroutine that sets the busy flag and
 * shows the sheet, then rebuilds the details model from the runtime store's router map and
 * features entries plus the SSO flag. Finally it asks the details view model to load the primary
 * SSID. The launch returns at once, so the coroutine's steps may run after the synchronous updates
 * below.
 */
package com.bradavo.thingsui.activities

import app.things.AddThingsUiModel
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ThingsActivityRefreshStateAction(
    private val scope: CoroutineScope,
    private val activity: ThingsActivity,
    private val busyState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ThingsActivity.setBooleanState(busyState, true)
            ThingsActivity.getSheetStateOf(activity).show()
        }
        // A missing entry, or one of another type, falls back to a default
        // DashboardRouterMapModel.
        val routerMapModel = (ThingsActivity.getRuntimeStateOf(activity).get("ROUTER_MAP")
            .takeIf { it is DashboardRouterMapModel } as? DashboardRouterMapModel)
            ?: DashboardRouterMapModel()
        val enabledState = activity.getSsoState().value
        // With no routers, or a null routerId on the first one, an empty id is used.
        val firstRouterId = routerMapModel.routers.firstOrNull()?.routerId.orEmpty()
        // Replaces the whole details model, so any fields set earlier are dropped.
        ThingsActivity.getDetailsState(activity).value = AddThingsUiModel(
            isBradavoDevice = enabledState,
            routerId = firstRouterId,
        )
        // Read back so the copy below keeps the device flag and router id just set.
        val latestDetails = ThingsActivity.getDetailsState(activity).value
        val featuresModel = (ThingsActivity.getRuntimeStateOf(activity).get("FEATURES")
            .takeIf { it is DashboardAvailabilityModel } as? DashboardAvailabilityModel)
            ?: DashboardAvailabilityModel()
        ThingsActivity.getDetailsState(activity).value = latestDetails.copy(featuresResponse = featuresModel)
        ThingsActivity.getDetailsViewModelOf(activity).loadPrimarySsid()
    }
}
