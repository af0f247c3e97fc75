package app.people

import android.content.Context
import app.model2.ProfileListWithAvatar
import app.model2.StationInfo
import app.res.dimens.StringIds
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel
import util.DateAndTimeFormat
import people.UsageApp
import people.model.PersonaSummaryModelResponse
import people.model.PeopleSummaryModelResponse
import people.model.RestrictionsModelResponse
import people.model.StationListResponse
import resources.StringRes
import java.util.Comparator
import java.util.Date
import java.util.Locale

data class PeopleDetailUiModel(
    private val restrictionsModelResponse: RestrictionsModelResponse? = RestrictionsModelResponse(),
    private val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    private val peopleSummaryModelResponse: PeopleSummaryModelResponse? = PeopleSummaryModelResponse(),
    private val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    private val stationListModelResponse: StationListResponse? = StationListResponse(),
    private val personaSummaryModelResponse: PersonaSummaryModelResponse? = PersonaSummaryModelResponse(),
    private val dateAndTimeFormat: DateAndTimeFormat? = null
) {

    /**
     * 0 means no last-seen value and yields "". Integer division truncates. For example, a diff of
     * 5,400,000 ms gives minutes = 90 and hours = 1, so the hours text shows 1. A time later than
     * now gives a negative diff and falls into the minutes branch.
     */
    private fun formatRelativeTime(millis: Long, context: Context): String {
        if (millis == 0L) return ""

        val currentTime = Date().time
        val diff = currentTime - millis

        val minutes = diff / (60 * 1000)
        val hours = diff / (60 * 60 * 1000)

        return when {
            minutes < 60 -> context.getString(
                StringIds.last_seen_minutes_ago,
                minutes
            )

            hours < 24 -> context.getString(
                StringIds.last_seen_hours_ago,
                hours
            )

            else -> context.getString(
                StringIds.last_seen_date,
                dateAndTimeFormat?.format(millis) ?: ""
            )
        }
    }

    fun getDisplayName(): String {
        if (isPeopleAvailable()) {
            // The non-null assertion requires both the people summary and its avatar URL to be
            // present, or this throws.
            return peopleSummaryModelResponse?.getAvatarUrl()!!
        } else return personaSummaryModelResponse?.getAvatarUrl() ?: ""
    }

    fun isEnabled(): Boolean {
        if (isPeopleAvailable()) {
            return peopleSummaryModelResponse?.isBlocked() ?: false
        } else return personaSummaryModelResponse?.getIsBlocked() ?: false
    }

    /**
     * Any null along the chain gives an empty list. A missing name becomes "" and a missing
     * duration becomes 0.
     */
    fun getEntries(): List<UsageApp> {
        return (peopleSummaryModelResponse?.getTimeUsage()?.getUsage()?.map { app ->
            UsageApp(app.getName() ?: "", app.getDuration() ?: 0)
        } ?: emptyList())
    }

    fun getFeaturesResponse(): DashboardAvailabilityModel {
        return featuresResponse
    }

    fun getName(): String {
        return peopleSummaryModelResponse?.getName() ?: ""
    }

    fun getPeopleSummary(): PeopleSummaryModelResponse? {
        return peopleSummaryModelResponse
    }

    fun getPersonaName(): String {
        return personaSummaryModelResponse?.getName() ?: ""
    }

    fun getPersonaSummary(): PersonaSummaryModelResponse? = personaSummaryModelResponse

    /**
     * isOnline defaults to true when missing, while the blocked flags default to false. The
     * persona branch never reports a schedule block.
     */
    fun toDetailModel(context: Context): ProfileListWithAvatar {
        return if (isPeopleAvailable()) {
            ProfileListWithAvatar(
                name = peopleSummaryModelResponse?.getName() ?: "",
                id = peopleSummaryModelResponse?.getProfileId() ?: "",
                avatarId = peopleSummaryModelResponse?.getAvatarUrl() ?: "",
                isBlocked = peopleSummaryModelResponse?.isBlocked() ?: false,
                isScheduleBlocked = peopleSummaryModelResponse?.getScheduledBlocked() ?: false,
                isOnline = peopleSummaryModelResponse?.isOnline() ?: true,
                lastSeen = formatRelativeTime(peopleSummaryModelResponse?.getLastSeen() ?: 0L, context)
            )
        } else {
            ProfileListWithAvatar(
                name = personaSummaryModelResponse?.getName() ?: "",
                id = personaSummaryModelResponse?.getProfileId() ?: "",
                avatarId = personaSummaryModelResponse?.getAvatarUrl() ?: "",
                isBlocked = personaSummaryModelResponse?.getIsBlocked() ?: false,
                isScheduleBlocked = false,
                isOnline = personaSummaryModelResponse?.isOnline() ?: true,
                lastSeen = formatRelativeTime(personaSummaryModelResponse?.getLastSeen() ?: 0L, context)
            )
        }
    }

    fun getPeopleId(): String {
        return peopleSummaryModelResponse?.getAvatarUrl() ?: ""
    }

    fun getPersonaId(): String {
        return personaSummaryModelResponse?.getAvatarUrl() ?: ""
    }

    fun getRestrictions(): RestrictionsModelResponse? {
        return restrictionsModelResponse
    }

    fun isHidden(): Boolean {
        return if (isPeopleAvailable()) {
            peopleSummaryModelResponse?.getScheduledBlocked() ?: false

        } else personaSummaryModelResponse?.getIsScheduledBlocked() ?: false
    }

    fun getSortedItems(): List<StationInfo> {
        val items = ArrayList<StationInfo>()
        if (isPeopleAvailable()) {
            // map is used only for its side effect of filling items. Every station takes the
            // profile-level blocked flag, not a per-station one.
            peopleSummaryModelResponse?.getStations()?.map { station ->
                items.add(
                    StationInfo(
                        stationMac = station.getStationMac(),
                        stationName = station.getStationName(),
                        deviceType = station.getDeviceType(),
                        isOnline = station.isOnline(),
                        isWireless = station.isWireless(),
                        isBlocked = peopleSummaryModelResponse?.isBlocked() ?: false,
                        ipAddr = station.getIpAddr(),
                        ifType = station.getIfType()
                    )
                )
            }
        } else {
            // Persona stations are always marked wireless. Missing fields become "", 0 or false.
            personaSummaryModelResponse?.getStations()?.map { station ->
                items.add(
                    StationInfo(
                        stationMac = station.getDeviceId() ?: "",
                        stationName = station.getName() ?: "",
                        deviceType = station.getType() ?: 0,
                        isOnline = station.getIsOnline() ?: false,
                        isWireless = true,
                        isBlocked = personaSummaryModelResponse?.getIsBlocked() ?: false,
                        ipAddr = station.getIpAddr() ?: "",
                        ifType = station.getIfType() ?: ""
                    )
                )
            }
        }
        // sortedWith returns a new stable-sorted list, so stations with equal names keep their
        // source order.
        return items.sortedWith(NameComparator())
    }

    fun getDisplayStatus(context: Context): String {
        return if (isPeopleAvailable()) {
            // A null status is not equal to "None", so it falls through to "". "None" in any case
            // maps to the localized no-limit text.
            if (peopleSummaryModelResponse?.getTimeLimitStatus().equals("None", ignoreCase = true)) {
                context.getString(StringRes.no_time_limit)
            } else peopleSummaryModelResponse?.getTimeLimitStatus() ?: ""
        } else {
            if (personaSummaryModelResponse?.getTimeLimitStatus().equals("None", ignoreCase = true)) {
                context.getString(StringRes.no_time_limit)
            } else personaSummaryModelResponse?.getTimeLimitStatus() ?: ""
        }
    }

    fun getTotalCount(): Int {
        return peopleSummaryModelResponse?.getTimeUsage()?.getTotalUsage() ?: 0
    }

    fun getDisplayNameOrPersona(): String {
        return if (isPeopleAvailable()) {
            getName()
        } else getPersonaName()
    }

    fun getId(): String {
        return if (isPeopleAvailable()) {
            getPeopleId()
        } else getPersonaId()
    }

    fun isPeopleAvailable(): Boolean {
        // This decides whether every getter reads the people summary or the persona summary. A
        // null install flag counts as not installed.
        return dashboardResponse?.getCiepInstalled() == true && isNotSmartTown()

    }

    // An empty referrer list counts as not "smarttown"
    fun isNotSmartTown(): Boolean {
        // Empty and null referrer lists both count as not "smarttown". Otherwise only the first
        // entry is compared, ignoring case. The empty check comes first so get(0) never runs on an
        // empty list.
        return dashboardResponse?.getCiepReferrer()?.takeIf { it.isEmpty() } != null
                || !(dashboardResponse?.getCiepReferrer()?.get(0).equals("smarttown", ignoreCase = true))
    }

    /**
     * This reads the same source as getSortedItems, so it matches that list's size.
     */
    fun getItemCount(): Int {
        return if (isPeopleAvailable()) {
            (peopleSummaryModelResponse?.getStations()?.size ?: 0)
        } else (personaSummaryModelResponse?.getStations()?.size ?: 0)
    }

    class NameComparator : Comparator<StationInfo> {
        /**
         * Locale.ROOT keeps the order the same whatever the device locale is.
         */
        override fun compare(a: StationInfo, b: StationInfo): Int =
            compareValues(
                a.getStationName().lowercase(Locale.ROOT),
                b.getStationName().lowercase(Locale.ROOT)
            )
    }
}
