/*
 * Applies the home page's view-model flows to the page's state. Each collector is bound to one
 * HomeActivity. The result collectors all go through HomeResultCollector.emit, which handles
 * loading and errors and calls the onSuccess hook only for a Success. The overrides cast the
 * payload with as?, then copy it into the activity's state holders (dashboardModel, homeUiState,
 * shareUiState, assignUiState, wifiNetworks) and, under fixed keys, into runtimeState. Three
 * private extensions do the shared work: merging the Wi-Fi responses into one network list,
 * closing the add-person sheet, and filling the assign sheet.
 */
package com.bradavo.home.activities

import app.assign.AssignDeviceUiModel
import app.model2.AddStationModelWithState
import app.model2.Network
import app.model2.ThingsListItemModel
import app.mynetwork.EquipmentListModel
import app.network.error.Result
import app.resources.ResourceIds
import com.bradavo.home.model.DashboardResponseModel
import dashboard.WifiNetworksModel
import devices.DeviceListModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import model.ConfigShortcut
import model.DashboardRouterMapModel
import model2.ApigeeNetworkPasswordResponse
import model2.RouterSsidPrimaryResponse
import model2.SecondaryNetworkResponse
import people.model.AddPeopleModelResponse
import people.model.AddedPersonaModelResponse
import people.model.EditPersonaModelResponse
import people.model.EditStation
import people.model.PeopleListModel
import people.model.PersonaStationListModelResponse
import people.model.StationListResponse
import resources.StringResources
import settings.model.SupportModel

/**
 * A view-model result on the home page: Loading raises the loader, an error shows its message in
 * the message dialog, and a success lowers the loader and hands the data to onSuccess.
 */
internal open class HomeResultCollector(protected val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        // Result types other than Loading, Success and Error fall into the empty branch and change
        // nothing. Error does not touch activity.loading here; showError alone handles it.
        when (value) {
            is Result.Loading -> activity.loading.value = true
            is Result.Success<*> -> {
                activity.loading.value = false
                onSuccess(value.data)
            }
            is Result.Error -> activity.showError(value.errorType, value.errorDesc)
            else -> {}
        }
    }

    /**
     * The default ignores the payload, which may be null. Overrides use as? and return early, so a
     * payload of the wrong type is dropped without an error.
     */
    protected open fun onSuccess(data: Any?) {}
}

/** A loading flag of the home page's calls: raises and lowers the loader. */
internal open class HomeLoadingCollector(protected val activity: HomeActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Every collector in this file writes the same activity.loading flag. Whichever one emits
        // last decides whether the loader shows, even if another call is still running.
        activity.loading.value = value
    }
}

// The dashboard: kept for the page and the cache, then its people and Wi-Fi networks are loaded.
internal class DashboardDataCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // A null or mistyped payload leaves all state as it was and starts neither the people load
        // nor the network refresh.
        val dashboard = data as? DashboardResponseModel ?: return
        with(activity) {
            dashboardModel.value = dashboardModel.value.copy(dashboard = dashboard)
            homeUiState.value = homeUiState.value.copy(dashboardResponse = dashboard)
            assignUiState.value = assignUiState.value.copy(dashboardResponse = dashboard)
            runtimeState.put("DASHBOARD", dashboard)
            getDeviceViewModel().loadPeople()
            refreshNetworks()
        }
    }
}

internal class RouterMapStatusCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val routerMap = data as? DashboardRouterMapModel ?: return
        // Only the first router is checked for a serial number. If the list is empty or that
        // serial is empty, RUNTIME_STATE_SERIAL_NUMBER keeps whatever value it had before.
        activity.dashboardModel.value = activity.dashboardModel.value.copy(routerMap = routerMap)
        activity.homeUiState.value = activity.homeUiState.value.copy(routerMap = routerMap)
        activity.runtimeState.put("ROUTER_MAP", routerMap)
        // The gateway's serial number, which the Apigee calls of the network pages name.
        routerMap.routers.orEmpty().firstOrNull()?.fsanSerialNumber?.takeIf { it.isNotEmpty() }
            ?.let { activity.runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", it) }
    }
}

// The routers of the reboot sheet; the first GOOD one is picked, and the sheet opens.
internal class DeviceInfoCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // A null or mistyped payload gives an empty equipment list. The router id is then set to
        // "", and the sheet still opens.
        val equipment = (data as? DashboardRouterMapModel)?.routers.orEmpty().map {
            EquipmentListModel(it.routerName, macAddr = it.macAddr, routerId = it.routerId, status = it.status, type = it.type)
        }
        activity.dashboardModel.value = activity.dashboardModel.value.copy(equipment = equipment)
        // The status is upper-cased before the check, so statuses ["Bad", "good"] select the
        // second router's id. If no router matches, the id is "".
        activity.getDeviceViewModel().setRouterId(equipment.firstOrNull { it.status.uppercase() == "GOOD" }?.routerId.orEmpty())
        activity.rebootSheetVisible.value = true
    }
}

internal class RouterRebootCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override suspend fun emit(value: Result<*>) {
        // This is set before super.emit, so the reboot spinner changes together with the shared
        // loader. It is true only while the latest value is Loading; Success and Error both clear
        // it.
        activity.rebootLoading.value = value is Result.Loading
        super.emit(value)
    }

    override fun onSuccess(data: Any?) {
        activity.rebootSheetVisible.value = false
        activity.showResultMessage(activity.getString(ResourceIds.rebootInProgress))
    }
}

internal class PeopleListFlowCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Replaces the whole people list in dashboardModel with the latest response.
        val people = data as? PeopleListModel ?: return
        activity.dashboardModel.value = activity.dashboardModel.value.copy(people = people)
    }
}

internal class SupportFlowCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val support = data as? SupportModel ?: return
        activity.dashboardModel.value = activity.dashboardModel.value.copy(support = support)
    }
}

// The share sheet's and the dashboard's networks are rebuilt from the Wi-Fi responses each time one arrives.
private fun HomeActivity.updateShareNetworks() {
    // The name falls back to the SSID only when it is empty: networkName "" with ssID "Home" gives
    // "Home". With no share items, both lists become empty and the picked network becomes null.
    val networks = shareUiState.value.shareItems.map {
        Network(
            name = it.networkName.ifEmpty { it.ssID },
            online = it.status,
            isPrimary = it.isPrimaryNetwork,
            isExpired = it.isNetworkExpired,
            isLater = it.isLater,
            showPrimaryTag = it.showPrimaryTag,
            type = it.networkType,
            ssidName = it.ssID,
            password = it.networkPassword,
            encryptionType = it.networkEncryption,
            eventId = it.eventReferenceId
        )
    }
    wifiNetworks.value = WifiNetworksModel(networks, shareUiState.value.getPassword())
    dashboardModel.value = dashboardModel.value.copy(networks = networks)
    // The share sheet opens on the first network, and keeps the one the user picked while it is listed.
    if (shareNetwork.value !in networks) shareNetwork.value = networks.firstOrNull()
}

/**
 * This collector, SecondaryNetworkCollector and PasswordFlowCollector each store their own
 * response and then rebuild from the whole shareUiState. The responses can therefore arrive in any
 * order, and the last rebuild uses all three.
 */
internal class PrimaryNetworkCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val primary = data as? RouterSsidPrimaryResponse ?: return
        activity.shareUiState.value = activity.shareUiState.value.copy(routerSsidPrimaryResponseModel = primary)
        activity.updateShareNetworks()
    }
}

internal class SecondaryNetworkCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val secondary = data as? SecondaryNetworkResponse ?: return
        activity.shareUiState.value = activity.shareUiState.value.copy(secondaryNetworkResponse = secondary)
        activity.updateShareNetworks()
    }
}

internal class PasswordFlowCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val password = data as? ApigeeNetworkPasswordResponse ?: return
        activity.shareUiState.value = activity.shareUiState.value.copy(apigeeNetworkPasswordResponse = password)
        activity.updateShareNetworks()
    }
}

// Offline shows the no-internet message.
internal class NetworkStatusCollector(private val activity: HomeActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // An online value does nothing. Each offline value shows the message again, so repeated
        // false emissions show it repeatedly.
        if (!value) activity.showResultMessage(activity.getString(StringResources.noInternetMessage))
    }
}

internal class FeatureAvailabilityCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Any success marks the services as ready, even one with null data. FEATURES is written
        // only for non-null data, so a null payload keeps the earlier value.
        activity.servicesReady.value = true
        data?.let { activity.runtimeState.put("FEATURES", it) }
    }
}

internal class DeviceTypeCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // A null payload keeps the DEVICE_CATEGORIES value that was stored before. The payload's
        // type is not checked.
        data?.let { activity.runtimeState.put("DEVICE_CATEGORIES", it) }
    }
}

internal class MenuCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Stored as-is under ROUTER_MODELS; a null payload keeps the earlier value.
        data?.let { activity.runtimeState.put("ROUTER_MODELS", it) }
    }
}

// The white-label config: kept for the page and under "WHITELABEL" for the pages that read it.
internal class WhiteLabelTileCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        val config = data as? ConfigShortcut ?: return
        activity.dashboardModel.value = activity.dashboardModel.value.copy(configShortcut = config)
        activity.homeUiState.value = activity.homeUiState.value.copy(configShortcut = config)
        activity.runtimeState.put("WHITELABEL", config)
    }
}

internal class ScamWatchAccountDetailCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Only the payload's presence counts; its content is not read, so any non-null success
        // turns the flag on.
        activity.scamWatchActive.value = data != null
    }
}

// A person saved from the add-person sheet: the sheet closes, and AddPersonDismissHandler then
// offers to assign devices to them (the Save set its flag).
private fun HomeActivity.onPersonSaved(profileId: String) {
    // A mistyped payload from the two callers arrives here as "". The people list reloads at once,
    // without waiting for the sheet to hide.
    chatState.profileId = profileId
    getDeviceViewModel().loadPeople()
    // invokeOnCompletion runs after hide() has finished or the launch has been cancelled. The
    // sheet is marked hidden in both cases, and the cause (null when hide() finished normally)
    // goes to AddPersonDismissHandler.
    coroutineScope.launch { sheetStateAddPerson.hide() }.invokeOnCompletion {
        addPersonSheetVisible.value = false
        AddPersonDismissHandler(this).invoke(it)
    }
}

internal class PersonaResultCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // This reads personaId, while ParentControlCollector reads profileId from its own
        // response; both then take the same path through onPersonSaved.
        activity.onPersonSaved((data as? AddedPersonaModelResponse)?.personaId.orEmpty())
    }
}

internal class ParentControlCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        activity.onPersonSaved((data as? AddPeopleModelResponse)?.profileId.orEmpty())
    }
}

// The assign sheet lists the person's things first, ticked, then the other things.
private fun HomeActivity.showAssignStations(model: AssignDeviceUiModel) {
    // The new model is stored first; the two lists are then built from its assignedStations and
    // allStations.
    assignUiState.value = model
    fun List<AddStationModelWithState>.things() = map {
        ThingsListItemModel(deviceId = it.deviceId, macAddr = it.macAddr, name = it.name, type = it.type, isOnline = it.isOnline, ipAddress = it.ipAddress)
    }
    val assigned = model.assignedStations.things()
    // Things are matched by deviceId. With assigned [A] and all [A, B, C], the lists become [A]
    // and [B, C]. Duplicates among the other things are kept.
    assignDevices.value = DeviceListModel(assigned, model.allStations.things().filter { t -> assigned.none { it.deviceId == t.deviceId } })
    // Setting the selection to the assigned things is what makes them start ticked.
    chatState.selectedItems = assigned
}

internal class PersonaStationsFlowCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Each station is copied field for field into an EditStation. A missing or mistyped
        // payload gives an empty list, and the sheet is still rebuilt.
        val stations = (data as? PersonaStationListModelResponse)?.stations.orEmpty().map {
            EditStation(it.blocked, it.deviceId, it.ifType, it.ipAddress, it.isOnline, it.macAddr, it.name, it.subType, it.type)
        }
        activity.showAssignStations(activity.assignUiState.value.copy(editPersonaModelResponse = EditPersonaModelResponse(stations = stations)))
    }
}

internal class StationsCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        // Unlike the collectors that return on a mistyped payload, this one and the next two write
        // null into their field, which clears the earlier response.
        activity.showAssignStations(activity.assignUiState.value.copy(personaStationListModelResponse = data as? PersonaStationListModelResponse))
    }
}

internal class ParentControlStationsCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        activity.showAssignStations(activity.assignUiState.value.copy(stationListModelResponseParentControlForProfile = data as? StationListResponse))
    }
}

internal class StationListCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) {
        activity.showAssignStations(activity.assignUiState.value.copy(stationListModelResponseParentControlAll = data as? StationListResponse))
    }
}

// Things assigned or removed: the assign sheet closes.
internal class AddCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    /**
     * Any success closes the sheet, whatever the payload is. RemoveCollector and TokenCollector do
     * the same.
     */
    override fun onSuccess(data: Any?) = activity.closeAssignDevicesSheet()
}

internal class RemoveCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) = activity.closeAssignDevicesSheet()
}

internal class TokenCollector(activity: HomeActivity) : HomeResultCollector(activity) {
    override fun onSuccess(data: Any?) = activity.closeAssignDevicesSheet()
}

/**
 * These two only copy each Boolean into the shared loader flag.
 */
internal class AuthLoadingCollector(activity: HomeActivity) : HomeLoadingCollector(activity)
internal class RouterMapStatusLoadingCollector(activity: HomeActivity) : HomeLoadingCollector(activity)

// Results the page only shows progress and errors for.
internal class SecurityIpsCollector(activity: HomeActivity) : HomeResultCollector(activity)
/**
 * Their payloads reach the empty default onSuccess and are dropped. None of these collectors
 * writes runtimeState or page state.
 */
internal class ServiceAgentFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SecurityAvFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class ParentalProfileSummaryFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SecurityAvSummaryFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class DeviceListFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class ApplicationIdCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SettingsFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class PersonaListFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SecurityWgFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class PersonalizationFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class DeviceSummaryFlowCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class AuthTokenCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SubsSearchCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class SubResultCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class ParentalSummaryCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class UserProfileCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class PriorityCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class ParentPhotoCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class PersonaPhotoCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class BedtimeExtendCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class AccountChangesCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class ProfileChangesCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class DeviceChangesCollector(activity: HomeActivity) : HomeResultCollector(activity)
internal class NetworkChangesCollector(activity: HomeActivity) : HomeResultCollector(activity)
