/*
 * Turns several server responses for one person into the values a detail screen shows: name, block
 * state, status text, usage entries and a device list. Most per-person accessors pick one of two
 * sources through isPeopleAvailable: the people summary when the dashboard reports ciepInstalled
 * and the referrer is not "smarttown", otherwise the persona summary. Missing values fall back to
 * empty strings, false or 0, so callers get no nulls from the String, Boolean and list accessors.
 * The accessors only read constructor values, so their call order does not matter, though the
 * relative time text depends on the current clock.
 */
package app.people

import android.content.Context
import app.model2.ProfileListWithAvatar
import app.model2.StationInfo
import app.res.dimens.StringIds
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel
import datetime.DateAndTimeFormat
import people.UsageApp
import people.model.PersonaSummaryModelResponse
import people.model.PeopleSummaryModelResponse
import people.model.RestrictionsModelResponse
import people.model.StationListResponse
import resources.StringRes
import java.util.Comparator
import java.util.Date
import java.util.Locale

/**
 * Every response has a default instance, but callers may still pass null, which is why every read
 * goes through safe calls.
 */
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
     * Returns an empty string for a zero timestamp, which is also what callers pass when lastSeen
     * is missing.
     */
    private fun formatRelativeTime(millis: Long, context: Context): String {
        if (millis == 0L) return ""

        val currentTime = Date().time
        val diff = currentTime - millis

        // Integer division truncates, so 90 minutes (5,400,000 ms) gives minutes = 90 and hours =
        // 1, and the hours branch shows 1.
        val minutes = diff / (60 * 1000)
        val hours = diff / (60 * 60 * 1000)

        // A timestamp in the future gives a negative difference, so it lands in the minutes branch
        // with a negative count; at 24 hours or more the formatted date is shown, and it is empty
        // when no formatter was given.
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
            // A missing people summary or name yields an empty string.
            return peopleSummaryModelResponse?.name ?: ""
        } else return personaSummaryModelResponse?.name ?: ""
    }

    fun isEnabled(): Boolean {
        if (isPeopleAvailable()) {
            return peopleSummaryModelResponse?.isBlocked ?: false
        } else return personaSummaryModelResponse?.isBlocked ?: false
    }

    /**
     * Reads only the people summary, whatever isPeopleAvailable says; a missing app name becomes
     * "" and a missing duration becomes 0.
     */
    fun getEntries(): List<UsageApp> {
        return (peopleSummaryModelResponse?.timeUsage?.usage?.map { app ->
            UsageApp(app.name ?: "", app.duration ?: 0)
        } ?: emptyList())
    }

    fun getFeaturesResponse(): DashboardAvailabilityModel {
        return featuresResponse
    }

    fun getName(): String {
        return peopleSummaryModelResponse?.name ?: ""
    }

    fun getPeopleSummary(): PeopleSummaryModelResponse? {
        return peopleSummaryModelResponse
    }

    fun getPersonaName(): String {
        return personaSummaryModelResponse?.name ?: ""
    }

    fun getPersonaSummary(): PersonaSummaryModelResponse? = personaSummaryModelResponse

    /**
     * For the people branch the two timestamps match in origin, and isOnline defaults to true when
     * the source omits it.
     */
    fun toDetailModel(context: Context): ProfileListWithAvatar {
        return if (isPeopleAvailable()) {
            ProfileListWithAvatar(
                name = peopleSummaryModelResponse?.name ?: "",
                profileId = peopleSummaryModelResponse?.profileId ?: "",
                avatarUrl = peopleSummaryModelResponse?.avatarUrl ?: "",
                isBlocked = peopleSummaryModelResponse?.isBlocked ?: false,
                isScheduledBlocked = peopleSummaryModelResponse?.isScheduledBlocked ?: false,
                isOnline = peopleSummaryModelResponse?.isOnline ?: true,
                lastSeen = formatRelativeTime(peopleSummaryModelResponse?.lastSeen ?: 0L, context)
            )
        } else {
            // The persona source supplies no scheduled block, so isScheduledBlocked is always
            // false here.
            ProfileListWithAvatar(
                name = personaSummaryModelResponse?.name ?: "",
                profileId = personaSummaryModelResponse?.profileId ?: "",
                avatarUrl = personaSummaryModelResponse?.avatarUrl ?: "",
                isBlocked = personaSummaryModelResponse?.isBlocked ?: false,
                isScheduledBlocked = false,
                isOnline = personaSummaryModelResponse?.isOnline ?: true,
                lastSeen = formatRelativeTime(personaSummaryModelResponse?.lastSeen ?: 0L, context)
            )
        }
    }

    fun getPeopleId(): String {
        return peopleSummaryModelResponse?.avatarUrl ?: ""
    }

    fun getPersonaId(): String {
        return personaSummaryModelResponse?.avatarUrl ?: ""
    }

    fun getRestrictions(): RestrictionsModelResponse? {
        return restrictionsModelResponse
    }

    fun isHidden(): Boolean {
        return if (isPeopleAvailable()) {
            peopleSummaryModelResponse?.isScheduledBlocked ?: false

        } else personaSummaryModelResponse?.isScheduledBlocked ?: false
    }

    /**
     * Builds one StationInfo per station of the chosen source, and each station takes the block
     * flag of its owner rather than a flag of its own.
     */
    fun getSortedItems(): List<StationInfo> {
        val items = ArrayList<StationInfo>()
        if (isPeopleAvailable()) {
            peopleSummaryModelResponse?.stations?.map { station ->
                items.add(
                    StationInfo(
                        stationMac = station.stationMac,
                        stationName = station.stationName,
                        deviceType = station.deviceType,
                        isOnline = station.isOnline,
                        isWireless = station.isWireless,
                        isBlocked = peopleSummaryModelResponse.isBlocked ?: false,
                        ipAddr = station.ipAddress ?: "",
                        ifType = station.ifType
                    )
                )
            }
        } else {
            // Persona stations are always marked wireless, and missing fields fall back to "", 0
            // or false.
            personaSummaryModelResponse?.stations?.map { station ->
                items.add(
                    StationInfo(
                        stationMac = station.deviceId ?: "",
                        stationName = station.name ?: "",
                        deviceType = station.type ?: 0,
                        isOnline = station.isOnline ?: false,
                        isWireless = true,
                        isBlocked = personaSummaryModelResponse.isBlocked ?: false,
                        ipAddr = station.ipAddr ?: "",
                        ifType = station.ifType ?: ""
                    )
                )
            }
        }
        // sortedWith is stable, so stations whose names differ only by case keep their insertion
        // order.
        return items.sortedWith(NameComparator())
    }

    fun getDisplayStatus(context: Context): String {
        return if (isPeopleAvailable()) {
            // A "None" status in any letter case becomes the localized no-time-limit text, and any
            // other value is shown as sent.
            if (peopleSummaryModelResponse?.timeLimitStatus.equals("None", ignoreCase = true)) {
                context.getString(StringRes.no_time_limit)
            } else peopleSummaryModelResponse?.timeLimitStatus ?: ""
        } else {
            if (personaSummaryModelResponse?.timeLimitStatus.equals("None", ignoreCase = true)) {
                context.getString(StringRes.no_time_limit)
            } else personaSummaryModelResponse?.timeLimitStatus ?: ""
        }
    }

    /**
     * Like getEntries, this reads the people summary alone.
     */
    fun getTotalCount(): Int {
        return peopleSummaryModelResponse?.timeUsage?.totalUsage ?: 0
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

    /**
     * Both checks must pass, and a null dashboard response counts as not installed, which sends
     * every switching accessor to the persona summary.
     */
    fun isPeopleAvailable(): Boolean {
        return dashboardResponse?.ciepInstalled == true && isNotSmartTown()

    }

    // An empty referrer list counts as not "smarttown"
    fun isNotSmartTown(): Boolean {
        // A null referrer list also counts as not "smarttown": get(0) is skipped, null.equals
        // returns false, and the negation gives true.
        return dashboardResponse?.ciepReferrer?.takeIf { it.isEmpty() } != null
                || !(dashboardResponse?.ciepReferrer?.get(0).equals("smarttown", ignoreCase = true))
    }

    /**
     * Counts the stations of the same source getSortedItems uses, without building the list.
     */
    fun getItemCount(): Int {
        return if (isPeopleAvailable()) {
            (peopleSummaryModelResponse?.stations?.size ?: 0)
        } else (personaSummaryModelResponse?.stations?.size ?: 0)
    }

    /**
     * Lowercasing with Locale.ROOT keeps the order the same whatever the device locale is.
     */
    class NameComparator : Comparator<StationInfo> {
        override fun compare(a: StationInfo, b: StationInfo): Int =
            compareValues(
                a.getStationName().lowercase(Locale.ROOT),
                b.getStationName().lowercase(Locale.ROOT)
            )
    }
}
