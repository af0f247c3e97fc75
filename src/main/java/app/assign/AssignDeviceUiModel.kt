/*
 * Holds the data for assigning stations to a profile or persona and turns the server's station
 * lists into AddStationModelWithState rows. isAssignable, derived from dashboardResponse, decides
 * which responses feed allStations and assignedStations: the parent-control lists when true, the
 * persona lists otherwise. sortStations orders those rows by one of three keys, and mergeStations
 * joins selected and unselected rows with their selection state. The two build methods package the
 * current assigned stations that are absent from a given list, and filterNewStations drops rows
 * already assigned.
 */
package app.assign

import app.model2.AddStationModelWithState
import com.bradavo.home.model.DashboardResponseModel
import people.model.AddStationListModelResponse
import people.model.EditPersonaModelResponse
import people.model.PersonaStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationItem
import people.model.StationListResponse

/**
 * Every response is nullable but defaults to an empty instance, so the getters below reach into
 * them through safe calls.
 */
data class AssignDeviceUiModel(
    val stationListModelResponseParentControlAll: StationListResponse?=StationListResponse(),
    val stationListModelResponseParentControlForProfile: StationListResponse?=StationListResponse(),
    val personaStationListModelResponse: PersonaStationListModelResponse?=PersonaStationListModelResponse(),
    val editPersonaModelResponse: EditPersonaModelResponse?=EditPersonaModelResponse(),
    val dashboardResponse: DashboardResponseModel?=DashboardResponseModel(),
    val isSetupComplete: Boolean = false,
    val isSetupFetched: Boolean = false

    ) {
    /**
     * Sort types 0, 1 and 2 choose the primary key, and any other value returns the same list
     * unsorted. Each branch ends on deviceId so rows that tie on every other key still get a fixed
     * order.
     */
    fun sortStations(sortType: Int, currentList: List<AddStationModelWithState>): List<AddStationModelWithState> {
        return when (sortType) {
            0 -> { // Online first, then name
                // Booleans sort false before true, so descending puts online stations first.
                val comparator = compareByDescending { it: AddStationModelWithState -> it.isOnline }
                    .thenBy { it.name.lowercase() }
                    .thenBy { it.type.let { v -> if (v == 0) Int.MAX_VALUE else v } }
                    .thenBy { it.deviceId }
                currentList.sortedWith(comparator)
            }
            1 -> { // Name
                val comparator = compareBy { it: AddStationModelWithState -> it.name.lowercase() }
                    .thenByDescending { it.isOnline }
                    .thenBy { it.type.let { v -> if (v == 0) Int.MAX_VALUE else v } }
                    .thenBy { it.deviceId }
                currentList.sortedWith(comparator)
            }
            2 -> { // Type, then name
                // Type 0, which the getters also produce for a null type, becomes Int.MAX_VALUE so
                // it sorts last: types 2, 0, 1 come out as 1, 2, 0.
                val comparator = compareBy<AddStationModelWithState> { it.type.let { v -> if (v == 0) Int.MAX_VALUE else v } }
                    .thenBy { it.name.lowercase() }
                    .thenByDescending { it.isOnline }
                    .thenBy { it.deviceId }
                currentList.sortedWith(comparator)
            }
            else -> currentList
        }
    }
    /**
     * Builds a fresh list on every read, replacing a null id, MAC, name or address with "", a null
     * online flag with false and a null type with 0.
     */
    val allStations: MutableList<AddStationModelWithState>
        get() {
            val addStationListWithState = mutableListOf<AddStationModelWithState>()
            if (isAssignable) {
                stationListModelResponseParentControlAll?.stations?.forEach {
                    addStationListWithState.add(
                        AddStationModelWithState(
                            it.deviceId ?: "",
                            it.macAddr ?: "",
                            it.name ?: "",
                            isOnline = it.isOnline ?: false,
                            ipAddress = it.ipAddress ?: "", type = it.type ?: 0
                        )
                    )
                }
            } else {
                personaStationListModelResponse?.stations?.forEach {
                    addStationListWithState.add(
                        AddStationModelWithState(
                            it.deviceId ?: "",
                            it.macAddr ?: "",
                            it.name ?: "",
                            isOnline = it.isOnline ?: false,
                            ipAddress = it.ipAddress ?: "", type = it.type ?: 0
                        )
                    )
                }
            }
            return addStationListWithState
        }
    /**
     * Same mapping as allStations, but taken from the stations already assigned to the profile or
     * persona.
     */
    val assignedStations: MutableList<AddStationModelWithState>
        get() {
            val addStationListWithState = mutableListOf<AddStationModelWithState>()
            if (isAssignable) {
                stationListModelResponseParentControlForProfile?.stations?.forEach {
                    addStationListWithState.add(
                        AddStationModelWithState(
                            it.deviceId ?: "",
                            it.macAddr ?: "",
                            it.name ?: "",
                            isOnline = it.isOnline ?: false,
                            ipAddress = it.ipAddress ?: "", type = it.type ?: 0
                        )
                    )
                }
            } else {
                editPersonaModelResponse?.stations?.forEach {
                    addStationListWithState.add(
                        AddStationModelWithState(
                            it.deviceId ?: "",
                            it.macAddr ?: "",
                            it.name ?: "",
                            isOnline = it.isOnline ?: false,
                            ipAddress = it.ipAddress ?: "", type = it.type ?: 0
                        )
                    )
                }
            }
            return addStationListWithState
        }


    /**
     * A null dashboard or a null ciepInstalled counts as not installed.
     */
    val isAssignable: Boolean
        get() = dashboardResponse?.ciepInstalled == true && isNotSmartTown
    /**
     * True when the referrer list is empty or null, or when its first entry is not "smarttown" in
     * any letter case. An empty list stops at the first test, so get(0) is never reached.
     */
    val isNotSmartTown: Boolean
        get() = (dashboardResponse?.ciepReferrer?.isEmpty() == true) || !dashboardResponse?.ciepReferrer?.get(
            0
        ).equals("smarttown", ignoreCase = true)

    // Merges the selected and unselected stations, marking each with its selection state
    fun mergeStations(
        selectedList: List<AddStationModelWithState>,
        unSelectedList: List<AddStationModelWithState>
    ): List<AddStationModelWithState> {

        // A station present in both lists is not deduplicated and appears twice, once selected and
        // once unselected.
        val preSelectedList = selectedList.map {
            AddStationModelWithState(it.deviceId ?: "", it.macAddr,
                it.name, type = it.type, isSelected = true, isOnline = it.isOnline,
                ipAddress = it.ipAddress)
        }

        val fullList = unSelectedList.map {
            AddStationModelWithState(it.deviceId ?: "", it.macAddr, it.name ?: "",
                type = it.type, isSelected = false, isOnline = it.isOnline,
                ipAddress = it.ipAddress)
        }

        // Selected stations come first
        return preSelectedList + fullList
    }


    fun buildEditPersonaStationList(
        profileId: String,
        addStationListWithState: List<AddStationModelWithState>
    ): RemovePersonaStationModel {

        // Works on a copy so that removeAt leaves the response's own list untouched.
        val currentStations = editPersonaModelResponse?.stations?.toMutableList() ?: mutableListOf()
        val updatedStationList = mutableListOf<RemoveDeviceId>()
        var index = 0
        // Collects the persona stations that are missing from the given list and have an id
        while (index < currentStations.size) {
            val station = currentStations[index]
            // Matches by deviceId only; a missing station with a null or empty id is skipped and
            // is not sent for removal.
            if (addStationListWithState.none { it.deviceId == station.deviceId }) {
                if (!station.deviceId.isNullOrEmpty()) {
                    updatedStationList.add(RemoveDeviceId(station.deviceId))
                    currentStations.removeAt(index)
                    // Skips the increment because removeAt moves the next station into this index.
                    // For [A, B, C] with only B in the given list, A is taken at 0, B is kept at
                    // 0, then C is taken at 1, giving removals A and C.
                    continue
                }
            }
            index++
        }

        return RemovePersonaStationModel(profileId, updatedStationList)
    }


    fun buildProfileStationList(
        profileId: String,
        addStationListWithState: List<AddStationModelWithState>
    ): AddStationListModelResponse {
        // Keeps the profile's assigned stations whose deviceId is not in the given list; unlike
        // the persona version, stations without an id are not left out.
        val updatedStationList =
            stationListModelResponseParentControlForProfile?.stations?.filter { station ->
                addStationListWithState.none {
                    it.deviceId == station.deviceId
                }
            }?.toMutableList() ?: mutableListOf<StationItem>()

        return AddStationListModelResponse(
            profileId = profileId,
            stations = updatedStationList
        )
    }


    fun filterNewStations(addStationListWithState: MutableList<AddStationModelWithState>): MutableList<AddStationModelWithState> {
        // Read once because the getter rebuilds the list on every access.
        val assignedStationList = assignedStations
        // Compares by deviceId alone, so a row with an empty id is dropped whenever any assigned
        // station also has an empty id.
        return addStationListWithState.filterNot { station ->
            station.deviceId in assignedStationList.map { it.deviceId }.toSet()
        }.toMutableList()
    }

}
