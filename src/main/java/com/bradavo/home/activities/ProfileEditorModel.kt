/*
 * Adapts one StationViewModel for the assign-devices sheet and keeps no state of its own: every
 * getter reads the view model and every setter writes back to it. Items are converted between the
 * sheet's checkable model and the list model in both directions. The station and persona models
 * are handed out as Compose state, and the assign and remove calls pass straight through.
 */
package com.bradavo.home.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.auth.StationViewModel
import app.model2.AddStationModelWithState
import app.model2.ThingsListItemModel
import people.model.AddStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationItem

/**
 * The assign-devices step of the home page on top of the station view model: the things ticked in
 * the sheet, as the dashboard's station lists take them, and the calls that assign or remove them.
 */
internal class ProfileEditorModel(private val stations: StationViewModel) {

    fun getProfileId(): String = stations.profileId

    /**
     * Builds a new list of new items on each call, carrying isChecked over, so changes to the
     * returned list do not reach stations.selectedItems.
     */
    fun getSelectedItems(): MutableList<AddStationModelWithState> = stations.selectedItems.map {
        AddStationModelWithState(it.deviceId, it.macAddr, it.name, it.isOnline, it.ipAddress, it.type, it.isChecked)
    }.toMutableList()

    fun getStationList(): List<ThingsListItemModel> = stations.stationList

    fun setStationList(list: List<AddStationModelWithState>) {
        // isChecked is not passed to the list model, so the checked state is not kept here.
        stations.stationList = list.map {
            ThingsListItemModel(deviceId = it.deviceId, macAddr = it.macAddr, name = it.name, type = it.type, isOnline = it.isOnline, ipAddress = it.ipAddress)
        }
    }

    fun setStationListModel(model: AddStationListModelResponse) {
        stations.stationListModel = model
    }

    /**
     * Each call wraps the current stations list in a new state holder, so assigning to its value
     * does not change stations.stationListModel; the same holds for the persona getter below.
     */
    fun getStationListModel(): MutableState<List<StationItem>?> = mutableStateOf(stations.stationListModel.stations)

    fun setPersonaStationModel(model: RemovePersonaStationModel) {
        stations.personaStationModel = model
    }

    fun getPersonaStationModel(): MutableState<List<RemoveDeviceId>?> = mutableStateOf(stations.personaStationModel.stations)

    fun isStationListEmpty(assigned: List<Any>): Boolean = stations.isStationListEmpty(assigned)

    fun isPersonaStationListEmpty(assigned: List<Any>): Boolean = stations.isPersonaStationListEmpty(assigned)

    fun assignDevices(profileId: String) = stations.addParentControlStation(profileId)

    fun assignPersonaStations(profileId: String) = stations.addPersonaStation(profileId)

    fun removeStations(model: MutableState<List<StationItem>?>) = stations.removeParentControlStation(stations.stationListModel)

    fun removePersonaStation(model: RemovePersonaStationModel) = stations.removePersonaStation(model)
}
