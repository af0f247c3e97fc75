/*
 * Holds several optional responses and turns one of two station lists into display items.
 * buildItems asks hasDashboardPersona, which needs ciepInstalled to be true and isNotSmartTown to
 * pass; if so it reads stationListModelResponse, otherwise personaStationListModelResponse.
 * addPeopleModelResponse, addPersonaModelResponse and personaThingsIdResponse are not read by this
 * class. Each property defaults to a fresh empty model but may be null, so every read uses safe
 * calls.
 */
package app.people

import com.bradavo.home.model.DashboardResponseModel
import people.model.AddPeopleModelResponse
import people.model.AddPersonaModelResponses
import people.model.PersonaStationListModelResponse
import people.model.StationListResponse
import app.model2.ThingsListItemModel

data class AddPeopleUiModel(
    val addPeopleModelResponse: AddPeopleModelResponse? = AddPeopleModelResponse(),
    val addPersonaModelResponse: AddPersonaModelResponses? = AddPersonaModelResponses(),
    val stationListModelResponse: StationListResponse? = StationListResponse(),
    val personaStationListModelResponse: PersonaStationListModelResponse? = PersonaStationListModelResponse(),
    val personaThingsIdResponse: List<String>? = mutableListOf(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel()
) {

    fun hasDashboardPersona(): Boolean = dashboardResponse?.ciepInstalled == true && isNotSmartTown()

    fun isNotSmartTown(): Boolean {
        // A missing or empty referrer list counts as not smarttown. Only the first entry is
        // compared, ignoring case, so ["SmartTown", "other"] gives false and later entries are
        // never checked.
        val referrerList = dashboardResponse?.ciepReferrer ?: return true
        if (referrerList.size == 0) return true
        val firstReferrer = referrerList[0]
        return !firstReferrer.equals("smarttown", ignoreCase = true)
    }

    fun buildItems(): List<ThingsListItemModel> {
        val items = mutableListOf<ThingsListItemModel>()
        // The branch only picks the source list. Both branches map fields the same way, turning
        // null name, deviceId and macAddr into "", null type into 0 and null isOnline into false.
        if (hasDashboardPersona()) {
            stationListModelResponse?.stations?.forEach { mac ->
                val connectedThingName = mac.name ?: ""
                val connectedThingsId = mac.deviceId ?: ""
                val thingsType = mac.type ?: 0

                items += ThingsListItemModel(
                    deviceId = connectedThingsId,
                    macAddr = mac.macAddr ?: "",
                    name = connectedThingName,
                    type = thingsType,
                    isOnline = mac.isOnline ?: false
                )
            }
        } else {
            personaStationListModelResponse?.stations?.forEach { device ->
                val connectedThingName = device.name ?: ""
                val connectedThingsId = device.deviceId ?: ""
                val thingsType = device.type ?: 0

                items += ThingsListItemModel(
                    deviceId = connectedThingsId,
                    macAddr = device.macAddr ?: "",
                    name = connectedThingName,
                    type = thingsType,
                    isOnline = device.isOnline ?: false
                )
            }
        }
        // The source order and any duplicates are kept. A null response or a null stations list
        // gives an empty list.
        return items
    }
}
