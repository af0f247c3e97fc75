/*
 * Turns optional bed-time, dashboard and formatter objects into the strings a time-limit screen
 * shows. Start and end times come from the every-day schedule, fall back to fixed strings, and
 * pass through formatTime, which yields an empty string on any failure. The per-day schedule lists
 * raw enabled slots under localized day names. Status and summary texts share one branch order,
 * and isLimitEnabled reads only the dashboard response.
 */
package app.people

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import app.res.dimens.StringIds
import datetime.DateAndTimeFormat
import resources.StringRes
import people.model.BedTimeMultipleResponse
import people.model.BedTimeMultipleSetAllResponse
import people.model.PeopleSummaryModelResponse
import people.model.PersonaBedTimeModel

data class TimeLimitUiModel(
    private val bedTimeMultipleResponse: BedTimeMultipleResponse? = BedTimeMultipleResponse(),
    private val personaBedTimeModel: PersonaBedTimeModel? = PersonaBedTimeModel(),
    private val dateAndTimeFormat: DateAndTimeFormat? = null,
    private val bedTimeMultipleSetAllResponse: BedTimeMultipleSetAllResponse? = BedTimeMultipleSetAllResponse(),
    private val peopleSummaryModelResponse: PeopleSummaryModelResponse? = PeopleSummaryModelResponse(),
    private val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
) {

    fun getStartTime(): String = formatTime(
        when {
            // Only when allEnable is true is the first slot of the first day read; a missing day,
            // slot or start time falls back to "1200", which formatTime then parses.
            bedTimeMultipleResponse?.allEnable == true -> bedTimeMultipleResponse.days?.getOrNull(0)?.bedTime?.getOrNull(0)?.startTime ?: "1200"
            else -> "1200"
        }
    )

    fun getEndTime(): String = formatTime(
        when {
            bedTimeMultipleResponse?.allEnable == true -> bedTimeMultipleResponse.days?.getOrNull(0)?.bedTime?.getOrNull(0)?.endTime ?: "0000"
            else -> "0000"
        }
    )

    /**
     * day.day indexes the list below, so 0 is Sunday and 6 Saturday; a null day counts as 0, an
     * index outside 0..6 gives an empty key, and a repeated day overwrites the earlier entry.
     * Example: day 1 with an enabled 2100/0700 slot and a disabled one maps Monday to ["2100 -
     * 0700"].
     */
    fun getScheduleByDay(context: Context): Map<String, List<String>> {
        val dayNames = listOf(
            context.getString(StringIds.sunday),
            context.getString(StringIds.monday),
            context.getString(StringIds.tuesday),
            context.getString(StringIds.wednesday),
            context.getString(StringIds.thursday),
            context.getString(StringIds.friday),
            context.getString(StringIds.saturday),
        )
        return buildMap {
            bedTimeMultipleResponse?.days?.forEach { day ->
                val key = dayNames.getOrNull(day.day ?: 0).orEmpty()
                val values = day.bedTime?.mapNotNull {
                    if (it.enable == true) {
                        "${it.startTime} - ${it.endTime}"
                    } else null
                }.orEmpty()
                put(key, values.ifEmpty { listOf(context.getString(StringIds.noTimeSet)) })
            }
        }
    }

    /**
     * A null formatter or format returns "" through the elvis, and any parse or format exception
     * also becomes "", so callers never see an exception.
     */
    private fun formatTime(time: String): String {
        val inputFormat = dateAndTimeFormat?.inputTimeFormat()
        val outputFormat = dateAndTimeFormat?.outputTimeFormat()
        return try {
            val date = inputFormat?.parse(time) ?: return ""
            outputFormat?.format(date) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun isLimitEnabled(): Boolean {
        return dashboardResponse?.ciepInstalled == true && isNotSmartTown()
    }

    fun isNotSmartTown(): Boolean {
        // True for an empty or null referrer list and for a first entry other than "smarttown" in
        // any case; ["SmartTown"] gives false, and a null dashboard gives true.
        return (dashboardResponse?.ciepReferrer?.size == 0) || dashboardResponse?.ciepReferrer?.get(0)
            ?.equals("smarttown", ignoreCase = true) != true
    }

    fun getStatusText(context: Context): String {
        // The type menu's option for the saved state (off, every day, per day). The null check
        // must come first, so that an unset allEnable maps to "off".
        return when {
            bedTimeMultipleResponse?.allEnable == null -> context.getString(StringIds.firstOption)
            bedTimeMultipleResponse.allEnable == true -> context.getString(StringIds.secondOption)
            (bedTimeMultipleResponse.days?.size ?: 0) > 0 -> context.getString(StringIds.thirdOption)
            else -> context.getString(StringIds.firstOption)
        }
    }

    fun getSummaryText(context: Context): String {
        return when {
            // Same branches as getStatusText; the first also catches a null response, so later
            // branches read it without a safe call.
            bedTimeMultipleResponse?.allEnable == null -> context.getString(StringRes.summaryNotSet)
            bedTimeMultipleResponse.allEnable == true -> context.getString(StringRes.summaryAllEnabled)
            (bedTimeMultipleResponse.days?.size ?: 0) > 0 -> context.getString(StringRes.summaryScheduled)
            else -> context.getString(StringRes.summaryNotSet)
        }
    }
}
