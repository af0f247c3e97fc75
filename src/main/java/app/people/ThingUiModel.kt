/*
 * Builds the rows for a list of devices ("things"), choosing one of two station sources. When
 * ciepInstalled is true and the first ciepReferrer entry is not "smarttown", rows come from
 * stationListModelResponse. Otherwise they come from personaStationListModelResponse. Both
 * branches map fields the same way with the same defaults, so the rows look alike whichever source
 * is used.
 */
package app.people

import app.model2.ThingsListItemModel
import com.bradavo.home.model.DashboardResponseModel
import people.model.AddStationListModelResponse
import people.model.PersonaStationItem
import people.model.PersonaStationListModelResponse
import people.model.RemovePersonaStationModel
import people.model.StationListResponse

data class ThingUiModel(
    private val stationListModelResponse: StationListResponse? = StationListResponse(),
    private val addStationListModelResponse: AddStationListModelResponse? = AddStationListModelResponse(),
    private val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    private val personaStationModel: RemovePersonaStationModel? = RemovePersonaStationModel(),
    private val personaStationListModelResponse: PersonaStationListModelResponse? = PersonaStationListModelResponse(),
    private val stationXX: List<Any?>? = ArrayList(),
    private val stationX: List<PersonaStationItem?>? = ArrayList(),
    private val profileId: String = ""
) {
    fun getPersonaStationListModel() = personaStationListModelResponse

    /**
     * Missing fields become empty strings, false, or type 0. A null signalStrength is shown as
     * "0", and a signal of -60 is shown as "-60".
     */
    fun getThingItems(): List<ThingsListItemModel> {
        val things = mutableListOf<ThingsListItemModel>()
        if (isThingListEnabled()) {
            stationListModelResponse?.stations?.forEach { station ->
                things.add(
                    ThingsListItemModel(
                        name = station.name.orEmpty(), deviceId = station.deviceId.orEmpty(),
                        macAddr = station.macAddr.orEmpty(),
                        ipAddress = station.ipAddress.orEmpty(),
                        signalStrength = (station.signalStrength ?: 0).toString(),
                        isChecked = station.isChecked ?: false,
                        type = station.type ?: 0,
                        isOnline = station.isOnline ?: false,
                    )
                )
            }
        } else {
            // This fallback is also used when the dashboard response itself is null, since the
            // ciepInstalled test then fails.
            personaStationListModelResponse?.stations?.forEach { station ->
                things.add(
                    ThingsListItemModel(
                        name = station.name.orEmpty(), deviceId = station.deviceId.orEmpty(),
                        macAddr = station.macAddr.orEmpty(),
                        ipAddress = station.ipAddress.orEmpty(),
                        signalStrength = (station.signalStrength ?: 0).toString(),
                        isChecked = station.isChecked ?: false,
                        type = station.type ?: 0,
                        isOnline = station.isOnline ?: false,
                    )
                )
            }
        }
        return things
    }

    fun isThingListEnabled(): Boolean {
        return dashboardResponse?.ciepInstalled == true &&
                isNonSmartTownDashboard()
    }

    /**
     * An empty referrer list returns true before get(0) is reached. A null list or null dashboard
     * makes null.equals false, which also gives true. Only a first entry of "smarttown" in any
     * case gives false.
     */
    fun isNonSmartTownDashboard(): Boolean {
        return when {
            dashboardResponse?.ciepReferrer?.size == 0 -> true
            !dashboardResponse?.ciepReferrer?.get(0)
                .equals("smarttown", ignoreCase = true) -> true
            else -> false
        }
    }
}
