/*
 * Holds the state for editing a person's stations and derives from it both the displayed device
 * list and the add and remove request bodies. getPeople and hasNoPersonaStations branch on
 * shouldUseStationList. It picks the station-list responses when ciepInstalled is true and the
 * first referrer is not smarttown, and the edit-persona responses otherwise. Every response is
 * nullable with a default instance, so readers chain safe calls and treat a missing list as no
 * stations.
 */
package app.people

import app.model2.ThingsListItemModel
import com.bradavo.home.model.DashboardResponseModel
import people.model.AddStationListModelResponse
import people.model.EditPersonaModelResponse
import people.model.PeopleListModel
import people.model.PersonaStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationItem
import people.model.StationListResponse

/**
 * All fields are vals, so a changed state needs a new instance, for example via the generated
 * copy.
 */
data class EditPeopleUiModel(
    val stationListModelResponseX: StationListResponse ? = StationListResponse(),
    val stationListModelResponse: StationListResponse ? = StationListResponse(),
    val addStationListModelResponse: AddStationListModelResponse ? = AddStationListModelResponse(),
    val personaStationModel: RemovePersonaStationModel ? = RemovePersonaStationModel(),
    val peopleListModel: PeopleListModel? = PeopleListModel(),
    val personaStationListModelResponse: PersonaStationListModelResponse? = PersonaStationListModelResponse(),
    val editPersonaModelResponse: EditPersonaModelResponse? = EditPersonaModelResponse(),
    val dashboardResponse: DashboardResponseModel ? = DashboardResponseModel(),
    val personAddEntity:List<ThingsListItemModel> = emptyList(),
) {
        fun buildStationRequest( thingsListItemModel: ThingsListItemModel,  profileId: String): AddStationListModelResponse{
            val stations = mutableListOf<StationItem>()

            // Takes only the first station whose deviceId matches the item's. The request
            // therefore carries one station, or an empty list with profileId still set when
            // nothing matches or the list is null.
            stationListModelResponseX?.stations?.find {  it.deviceId == thingsListItemModel.deviceId  }?.let {
                stations.add(it)
            }
            return AddStationListModelResponse(profileId = profileId, stations = stations)
        }

        fun buildPersonaStationRequest( thingsListItemModel: ThingsListItemModel,  profileId: String): RemovePersonaStationModel{
            val stations = mutableListOf<RemoveDeviceId>()

            // Same lookup against the edit-persona stations, keeping only the deviceId for the
            // remove body.
            editPersonaModelResponse?.stations?.find {  it.deviceId == thingsListItemModel.deviceId  }?.let {
                stations.add(
                    RemoveDeviceId(it.deviceId)
                )
            }
            return RemovePersonaStationModel(id = profileId, stations = stations)
        }



        fun getPeople(): List<ThingsListItemModel> {
            return buildList {
                // Only this branch fills signalStrength, with null becoming "0", and isChecked.
                // The other branch leaves both at ThingsListItemModel's own defaults.
                if (shouldUseStationList()) {

                    stationListModelResponseX?.stations?.forEach { station ->
                        add(
                            ThingsListItemModel(
                                deviceId = station.deviceId.orEmpty(),
                                macAddr = station.macAddr.orEmpty(),
                                name = station.name.orEmpty(),
                                type = station.type ?: 0,
                                isOnline = station.isOnline ?: false,
                                ipAddress = station.ipAddress.orEmpty(),
                                signalStrength = (station.signalStrength ?: 0).toString(),
                                isChecked = station.isChecked ?: false
                            )
                        )
                    }

                } else {

                    editPersonaModelResponse?.stations?.forEach { station ->
                        add(
                            ThingsListItemModel(
                                deviceId = station.deviceId.orEmpty(),
                                macAddr = station.macAddr.orEmpty(),
                                name = station.name.orEmpty(),
                                type = station.type ?: 0,
                                isOnline = station.isOnline ?: false,
                                ipAddress = station.ipAddress.orEmpty()
                            )
                        )
                    }
                }
            }
        }


        /**
         * A null dashboard or a null ciepInstalled counts as not installed.
         */
        fun shouldUseStationList(): Boolean = dashboardResponse?.ciepInstalled == true && isNotSmartTown()



        fun isNotSmartTown(): Boolean{
            // A present dashboard with a null or empty referrer list counts as not smarttown.
            if (dashboardResponse != null &&  (dashboardResponse.ciepReferrer ?: emptyList()).isEmpty()) {
                return true
            }

            // Only the first referrer is compared, ignoring case: ["SmartTown", "x"] gives false,
            // while ["x", "smarttown"] gives true. With a null dashboard the value is null,
            // String?.equals returns false, and the method returns true.
            val ciepReferrer = if (dashboardResponse != null && dashboardResponse.ciepReferrer != null)  dashboardResponse.ciepReferrer.get(0) else null
            return  !ciepReferrer.equals("smarttown", ignoreCase = true)
        }



    /**
     * The station-list case reads stationListModelResponse, not the X list that getPeople shows.
     * The result is true only for a present, empty list; a null response or null stations gives
     * false.
     */
    fun hasNoPersonaStations(): Boolean {
        return if (shouldUseStationList()) {
            stationListModelResponse?.stations?.isEmpty() == true
        } else {
            personaStationListModelResponse?.stations?.isEmpty() == true
        }
    }

}
