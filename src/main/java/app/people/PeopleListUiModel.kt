/*
 * Builds the list rows for a people screen from several optional responses held in the
 * constructor. isDashboardAvailable decides which source is used: ciepInstalled must be true and
 * the first ciepReferrer entry must not be "smarttown" (case ignored). When that holds, rows come
 * from peopleListModel profiles; otherwise they come from profileListResponse personas.
 * getDisplayList and buildPeopleItems use the same gate, so they always read the same source. Each
 * row's last-seen time is turned into a relative, localised string through the caller's Context.
 */
package app.people

import android.content.Context
import app.model2.ProfileListWithAvatar
import app.model2.StationInfo
import app.res.dimens.StringIds
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import model.DashboardApplicationResponse
import people.model.PeopleListModel
import people.model.PersonDetails
import people.model.PersonaStationListModelResponse
import people.model.Profile
import people.model.ProfileItem
import people.model.ProfileListResponse
import java.util.Date

/**
 * Every response defaults to an empty instance, and the getters treat a null response the same as
 * an empty one. dateAndTimeFormat has no default, and only timestamps a day or more old need it.
 */
data class PeopleListUiModel(
    private val peopleListModel: PeopleListModel? = PeopleListModel(),
    private val profileListResponse: ProfileListResponse? = ProfileListResponse(),
    private val personaStationListModelResponse: PersonaStationListModelResponse? = PersonaStationListModelResponse(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    private val dashboardApplicationResponse: DashboardApplicationResponse? = DashboardApplicationResponse(),
    private val dateAndTimeFormat: DateAndTimeFormat?
) {
    /**
     * A timestamp of 0 stands for "never seen" and gives an empty string. Otherwise the gap in
     * milliseconds picks the unit: 5 minutes ago gives diff 300000 and minutes 5; 3 hours ago
     * gives minutes 180 and hours 3, so the hours string is used. A future timestamp gives a
     * negative diff, which falls into the minutes branch.
     */
    private fun formatTimestamp(timestamp: Long, context: Context): String {
        if (timestamp == 0L) {
            return ""
        }
        val now = Date()
        val diff = now.time - timestamp
        val minutes = diff / 60000
        val hours = diff / 3600000
        return when {
            minutes < 60 -> context.getString(StringIds.TIME_MINUTES_AGO, minutes)
            hours < 24 -> context.getString(StringIds.TIME_HOURS_AGO, hours)
            else -> {
                // With no formatter the date part is empty, but the TIME_DATE string is still
                // returned.
                val date = dateAndTimeFormat?.format(timestamp) ?: ""
                context.getString(StringIds.TIME_DATE, date)
            }
        }
    }

    /**
     * A null or empty station list, or one with no station whose isOnline is true, gives
     * "OFFLINE".
     */
    private fun statusOf(profile: List<PersonDetails>?): String = when {
        profile?.any { it.isOnline == true } == true -> "ONLINE"
        else -> "OFFLINE"
    }

    /**
     * Missing values get fixed defaults: offline, connected, not selected, and empty text. ifType
     * is stored as its string form.
     */
    private fun PersonDetails.toProfileUiItem(): StationInfo = StationInfo(
        deviceId = deviceId.orEmpty(),
        stationName = stationName.orEmpty(),
        ifType = ifType?.toString().orEmpty(),
        isOnline = isOnline ?: false,
        isConnected = isConnected ?: true,
        isSelected = false,
        ipAddr = ipAddr.orEmpty()
    )

    fun getPeopleList(): List<Profile> = peopleListModel?.profiles ?: emptyList()

    fun getProfileList(): List<ProfileItem> = profileListResponse?.personas ?: emptyList()

    /**
     * The element type differs by branch: Profile items when the dashboard gate holds, ProfileItem
     * items otherwise.
     */
    fun getDisplayList(): List<Any?> =
        if (isDashboardAvailable()) getPeopleList() else getProfileList()

    /**
     * Every item must have a non-null name, or the !! throws NullPointerException. The match is a
     * case-insensitive substring test, so "ka" matches "Kate".
     */
    fun filterByType(type: String, currentList: List<ProfileListWithAvatar>) =
        currentList.filter { it.name!!.contains(type, ignoreCase = true) }

    fun isDashboardAvailable(): Boolean =
        dashboardResponse?.ciepInstalled == true &&
                isStandardDashboard

    /**
     * When the dashboard or its referrer list is null, the first test is false.
     * null.equals("smarttown") is then false, so the negation gives true. The size check runs
     * first so that get(0) is never called on an empty list.
     */
    val isStandardDashboard: Boolean
        get() = when {
            dashboardResponse?.ciepReferrer?.size == 0 -> true
            !dashboardResponse?.ciepReferrer?.get(0)
                .equals("smarttown", ignoreCase = true) -> true
            else -> false
        }

    /**
     * Gives the same result as isStandardDashboard in every case, since isEmpty() == true matches
     * size == 0, including when the value is null.
     */
    val isNotSmartTownDashboard: Boolean
        get() = when {
            dashboardResponse?.ciepReferrer?.isEmpty() == true -> true
            !dashboardResponse?.ciepReferrer?.get(0)
                .equals("smarttown", ignoreCase = true) -> true
            else -> false
        }

    fun buildPeopleItems(context: Context): MutableList<ProfileListWithAvatar> {
        val result = mutableListOf<ProfileListWithAvatar>()
        if (isDashboardAvailable()) {
            peopleListModel?.profiles?.forEach { person ->
                val status = statusOf(person.stations)
                result.add(
                    ProfileListWithAvatar(
                        name = person.name,
                        profileId = person.profileId.orEmpty(),
                        avatarUrl = person.avatarUrl.orEmpty(),
                        stations = person.stations?.map { it.toProfileUiItem() }.orEmpty(),
                        isBlocked = person.isBlocked ?: false,
                        isScheduledBlocked = person.isScheduledBlocked ?: false,
                        isOnline = person.isOnline,
                        lastSeen = formatTimestamp(person.lastSeen ?: 0L, context)
                    )
                )
            }
        } else {
            // Persona rows carry no stations and are never marked as scheduled-blocked.
            profileListResponse?.personas?.forEach { profile ->
                result.add(
                    ProfileListWithAvatar(
                        name = profile.name,
                        profileId = profile.profileId.orEmpty(),
                        avatarUrl = profile.avatarUrl.orEmpty(),
                        stations = emptyList(),
                        isBlocked = profile.isBlocked,
                        isScheduledBlocked = false,
                        isOnline = profile.isOnline,
                        lastSeen = formatTimestamp(profile.lastSeen ?: 0L, context)
                    )
                )
            }
        }
        return result
    }
}
