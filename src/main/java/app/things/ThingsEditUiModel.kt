/*
 * Holds the state behind a device edit screen: the device, its router map, the places and profiles
 * it can be assigned to, and several mutable UI flags. Its methods turn the loaded responses into
 * picker rows for places and profiles, marking one row as checked by matching an id. Profile rows
 * come from one of two responses, chosen by a people-enabled flag. markSelectedProfile rebuilds
 * that same list to move the check to a chosen item. A null response yields an empty list rather
 * than an error.
 */
package app.things

import android.content.Context
import datetime.DateAndTimeFormat
import app.model2.PlaceModel
import app.model2.ProfileListWithAvatar
import app.model2.StationInfo
import app.places.model.PlacesListResponseModel
import app.res.dimens.StringIds
import app.model3.DeviceBelongingResponse
import app.model3.DeviceEntity
import com.bradavo.home.model.DashboardResponseModel
import java.util.Date
import model.DashboardRouterMapModel
import people.model.EditPersonaModelResponse
import people.model.PeopleListModel
import people.model.PersonDetails
import people.model.PersonaStationListModelResponse
import people.model.ProfileListResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel

data class ThingsEditUiModel(
    var isBradavoDevice: Boolean = true,
    var newPeoplePlaceName: String = "",
    var blocked: Boolean = false,
    var scheduleBlocked: Boolean = false,
    var isPeopleEnabled: Boolean = false,
    var isShowPeople: Boolean = false,
    var isShowPlace:Boolean=false,
    var deviceBelongingResponse:DeviceBelongingResponse ?= DeviceBelongingResponse(),
    var thingsDeviceDetails: DeviceEntity ?= DeviceEntity(),
    var routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel(),
    var dashboardResponse: DashboardResponseModel ?= DashboardResponseModel(),
    var peopleListModel: PeopleListModel? = PeopleListModel(),
    var profileListResponse: ProfileListResponse? = ProfileListResponse(),
    var editPersonaModelResponse:EditPersonaModelResponse?= EditPersonaModelResponse(),
    var placesList:PlacesListResponseModel?= PlacesListResponseModel(),
    var personaStationListModelResponse:PersonaStationListModelResponse?= PersonaStationListModelResponse(),
    var assignProfileList: List<ProfileListWithAvatar> = emptyList(),
    var dateAndTimeFormat:DateAndTimeFormat?= null)

{
    // Minutes under an hour, hours under a day, otherwise the formatted date
    private fun formatElapsedTime(timeMillis: Long, context: Context): String {
        // Zero means there is no last-seen time and yields an empty string, so the row shows no
        // label.
        return if (timeMillis==0L) {
            ""
        }else{
            val currentTime = Date().time
            val elapsedTimeMillis = currentTime - timeMillis

            // Integer division truncates: 90 minutes elapsed gives minutes 90 and hours 1, so the
            // hours branch shows 1. A time later than now gives a negative value and falls into
            // the minutes branch.
            val minutes = elapsedTimeMillis / (60 * 1000)
            val hours = elapsedTimeMillis / (60 * 60 * 1000)
            if (minutes < 60) {
                context.getString(StringIds.last_seen_minutes_ago, minutes)
            } else if (hours < 24) {
                context.getString(StringIds.last_seen_hours_ago, hours)
            } else {
                // With no formatter set, the date argument is an empty string.
                context.getString(StringIds.last_seen_on_date, dateAndTimeFormat?.formatDateTime(timeMillis).orEmpty())
            }
        }


    }

    fun buildPlaceItems(placeId: String): List<PlaceModel> {
        val placeList = mutableListOf<PlaceModel>()
        // A null response or a null place list produces an empty list.
        placesList?.places?.forEach {
            val tempPlaceId = it.placeId
            // Routers reporting GOOD plus online devices
            val goodRouters = it.routers?.count { router ->
                router.status.equals("GOOD", ignoreCase = true)
            } ?: 0

            val onlineDevices = it.devices?.count { device ->
                device.isOnline
            } ?: 0
            // Example: two GOOD routers and three online devices give the status "5". A null
            // router or device list counts as zero.
            val tempDevicesList = (goodRouters + onlineDevices).toString()
            val avatarUrl = it.avatarUrl ?: ""
            // name and placeId are forced non-null, so a place missing either one throws
            // NullPointerException.
            val placeModel = PlaceModel(
                name =  it.name!!,
                placeId =it.placeId!!,
                avatarUrl = avatarUrl,
                status = tempDevicesList,
                isChecked = tempPlaceId == placeId
            )
            placeList.add(placeModel)
        }

        return placeList
    }
    // The loaded device, with the name of the router it is connected to taken from the router map.
    fun getThingsDetails(device: DeviceEntity?, routerMap: DashboardRouterMapModel): DeviceEntity? {
        // MAC addresses match case-insensitively. With no match, the device is returned unchanged.
        val router = routerMap.routers.firstOrNull { it.macAddr.equals(device?.router?.macAddress, ignoreCase = true) }
        // This mutates the passed device object, replacing its router with a copy that carries the
        // name from the router map.
        if (device != null && router != null) device.router = device.router?.copy(name = router.routerName)
        return device
    }
    /**
     * The single device becomes the only station in a request keyed by the profile id.
     */
    fun buildAssignRequest(deviceId: String, profileId: String): RemovePersonaStationModel {
        return RemovePersonaStationModel(
            id = profileId,
            stations = listOf(RemoveDeviceId(deviceId))
        )
    }

    fun isSmartTownAllowed(): Boolean {
        // A missing or empty referrer list allows it. Otherwise only the first entry is checked,
        // and access is refused only when that entry is "smarttown" in any letter case.
        return if (dashboardResponse?.ciesReferrer.isNullOrEmpty()) {
            true
        } else {
            dashboardResponse?.ciesReferrer?.get(0)
                .equals("smarttown", ignoreCase = true).not()
        }
    }

    /**
     * The isPeopleEnabled parameter, not the field of the same name, picks which response supplies
     * the rows.
     */
    fun buildProfileItems(isPeopleEnabled: Boolean, profileId: String, context: Context): List<ProfileListWithAvatar> {
        val profileList = mutableListOf<ProfileListWithAvatar>()
        if (isPeopleEnabled) {
            // People profiles keep their stations, converted by toPersonaModel, and null block
            // flags default to false.
            peopleListModel?.profiles?.forEach {
                val profileItem = ProfileListWithAvatar(
                    name = it.name,
                    profileId = it.profileId ?: "",
                    avatarUrl = it.avatarUrl ?: "",
                    stations = it.stations?.map { personaModel-> personaModel.toPersonaModel() } ?: emptyList(),
                    isBlocked = it.isBlocked ?: false,
                    isScheduledBlocked = it.isScheduledBlocked ?: false,
                    isChecked = profileId == it.profileId,
                    isOnline = it.isOnline,
                    lastSeen = formatElapsedTime(it.lastSeen ?: 0, context)
                )
                profileList.add(profileItem)
            }
        } else {
            // Personas carry no stations and never show as schedule-blocked. An empty profileId
            // checks no row in this branch.
            profileListResponse?.personas?.forEach {
                val profileItem = ProfileListWithAvatar(
                    name = it.name,
                    profileId = it.profileId ?: "",
                    avatarUrl = it.avatarUrl,
                    stations = emptyList(),
                    isBlocked = it.isBlocked,
                    isScheduledBlocked = false,
                    isChecked = profileId.isNotEmpty() == true && profileId == it.profileId,
                    isOnline = it.isOnline,
                    lastSeen = formatElapsedTime(it.lastSeen ?: 0, context)
                )
                profileList.add(profileItem)
            }
        }
        return profileList
    }
    private fun PersonDetails.toPersonaModel(): StationInfo {

        // Null fields become empty strings, zero or false, except managedRouter, which defaults to
        // true.
        val deviceId = this.stationId ?: ""
        val deviceStatus = this.stationStatus ?: 0
        val deviceConnect = this.stationConnectedStatus ?: false
        val deviceVendor = this.deviceVendor ?: ""
        val deviceName = this.stationName ?: ""
        val managedRouter = this.managedRouter ?: true
        return StationInfo(
            deviceDetails = deviceName,
            stationId = deviceId,
            stationStatus = deviceStatus,
            stationConnectedStatus = deviceConnect,
            vendor = deviceVendor,
            managedRouter = managedRouter,
            isChecked = false
        )
    }
    fun markSelectedProfile(item: ProfileListWithAvatar?, isPeopleEnabled: Boolean, profileId: String, context: Context): List<ProfileListWithAvatar> {
        val rebuiltList = mutableListOf<ProfileListWithAvatar>()
        // The list is rebuilt from the responses on each call. The check from profileId is then
        // replaced by a check on the selected item's id, so a null item leaves every row
        // unchecked. Stations are dropped, and lastSeen is copied in its already formatted form.
        buildProfileItems(isPeopleEnabled, profileId, context).forEach {
            val item = ProfileListWithAvatar(
                name = it.name,
                profileId = it.profileId,
                avatarUrl = it.avatarUrl,
                stations = emptyList(),
                isBlocked = it.isBlocked,
                isScheduledBlocked = it.isScheduledBlocked,
                isChecked = it.profileId == item?.profileId,
                isOnline = it.isOnline,
                lastSeen = it.lastSeen
            )
            rebuiltList.add(item)
        }
        return rebuiltList
    }

}
