/*
 * Turns an optional priorities summary response and an optional default-category response into
 * display strings and lists for a Compose screen. The status getters read the device status
 * string. The two time-range methods cut the duration string into two-character halves and format
 * them with localized resources. Schedule entries become (name, description, id) triples, and the
 * lookup methods find a schedule again by a triple's first element. All state comes from the
 * constructor, so each call reads the same data afresh and uses the Context only for string
 * resources.
 */
package app.network.ui

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import datetime.DateAndTimeFormat
import priorities.model.CategoryEntry
import priorities.model.DefaultPrioritiesModel
import priorities.model.PrioritiesSummaryModel
import priorities.model.SchedulePriorityModel
import resources.Strings
import networkui.recompose.ScheduleDays
import app.ui.datepicker.ScheduleVariant
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException
import java.util.Date

data class MyPrioritiesUiModel(
    private val dateAndTimeFormat: DateAndTimeFormat? = null,
    private val serialNumber: String = "",
    private val prioritiesSummaryListResponse: PrioritiesSummaryModel? = null,
    private val isBradavoDevice: Boolean = true,
    private val defaultPrioritiesCategoryListResponse: DefaultPrioritiesModel? = null
) {

    fun getPrioritiesSummaryListResponse(): PrioritiesSummaryModel? = prioritiesSummaryListResponse

    /**
     * Parses the text to an Int and pads it to at least two digits, so "7" gives "07" and "12"
     * gives "12"; non-numeric text makes toInt throw NumberFormatException.
     */
    private fun formatTwoDigits(value: String): String {
        return DecimalFormat("00").apply { roundingMode = RoundingMode.HALF_UP }.format(value.toInt())
    }

    /**
     * Same parse as formatTwoDigits but without padding, so "08" gives "8".
     */
    private fun formatIntNoPad(value: String): String {
        return DecimalFormat("0").apply { roundingMode = RoundingMode.HALF_UP }.format(value.toInt())
    }

    val isActive: Boolean
        get() {
            val status = prioritiesSummaryListResponse?.device?.deviceStatus
            // A null or empty status, or one starting with "0" such as "0" or "05", is inactive,
            // while "12" is active.
            return !status.isNullOrEmpty() && !status.startsWith("0")
        }

    val activeValue: String
        get() {
            val status = prioritiesSummaryListResponse?.device?.deviceStatus
            // Uses the same test as isActive and returns the status only when it counts as active,
            // otherwise an empty string.
            return if (status.isNullOrEmpty() || status.startsWith("0")) "" else status
        }

    fun getTimeRange(context: Context): String {
        if (prioritiesSummaryListResponse == null) {
            return ""
        }
        if (prioritiesSummaryListResponse.device?.isPermanent == true) {
            return context.getString(Strings.permanentDuration)
        }
        // Only an empty duration returns early; a null duration falls through to the defaults
        // below.
        if (prioritiesSummaryListResponse.device?.duration?.isEmpty() == true) {
            return ""
        }
        // The duration needs at least four characters: "0812" gives start "08" and end "12", and a
        // shorter string makes substring throw.
        val durationStart = prioritiesSummaryListResponse.device?.duration?.substring(0, 2) ?: "00"
        val formattedStart = formatTwoDigits(durationStart)
        // The "0000" default passes through formatTwoDigits as 0 and comes out as "00".
        val durationEnd = prioritiesSummaryListResponse.device?.duration?.substring(2, 4) ?: "0000"
        val formattedEnd = formatTwoDigits(durationEnd)
        // Built as prefix, start, separator, end and suffix, each taken from resources.
        return "${context.getString(Strings.durationPrefix)} $formattedStart${context.getString(Strings.durationSeparator)} $formattedEnd${context.getString(Strings.durationSuffix)}"
    }

    /**
     * Follows the same path as getTimeRange but uses a different permanent text, unpadded numbers
     * ("0812" gives "8" and "12") and one format resource with two arguments.
     */
    fun getFormattedTimeRange(context: Context): String {
        if (prioritiesSummaryListResponse == null) {
            return ""
        }
        if (prioritiesSummaryListResponse.device?.isPermanent == true) {
            return context.getString(Strings.permanentDurationText)
        }
        if (prioritiesSummaryListResponse.device?.duration?.isEmpty() == true) {
            return ""
        }
        val durationStart = prioritiesSummaryListResponse.device?.duration?.substring(0, 2) ?: "00"
        val startIntStr = formatIntNoPad(durationStart)
        val durationEnd = prioritiesSummaryListResponse.device?.duration?.substring(2, 4) ?: "00"
        val endIntStr = formatIntNoPad(durationEnd)
        return context.getString(Strings.durationFormat, startIntStr, endIntStr)
    }

    private fun describeSchedule(context: Context, schedule: SchedulePriorityModel): String {
        val dayOfWeek = arrayListOf<String>()
        val timeArr = arrayListOf<Date>()
        val startTimeStr = schedule.startTime ?: ""
        val endTimeStr = schedule.endTime ?: ""
        var startTime = ""
        var endTime = ""
        try {
            // When the format or its parser is null, or the parse yields null, the current time is
            // used instead; a ParseException leaves both times as empty strings.
            timeArr.add(dateAndTimeFormat?.parser?.parse(startTimeStr) ?: Date())
            timeArr.add(dateAndTimeFormat?.parser?.parse(endTimeStr) ?: Date())
            startTime = dateAndTimeFormat?.formatTime(timeArr[0]) ?: ""
            endTime = dateAndTimeFormat?.formatTime(timeArr[1]) ?: ""
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Day codes "0" to "6"; all seven together mean every day
        val days = schedule.day
        // contains checks for a substring, so the day string "531" adds days 1, 3 and 5 in
        // ascending order, whatever order the input uses.
        if (days != null && days.contains("0")) dayOfWeek.add(context.getString(Strings.summaryDay0))
        if (days != null && days.contains("1")) dayOfWeek.add(context.getString(Strings.summaryDay1))
        if (days != null && days.contains("2")) dayOfWeek.add(context.getString(Strings.summaryDay2))
        if (days != null && days.contains("3")) dayOfWeek.add(context.getString(Strings.summaryDay3))
        if (days != null && days.contains("4")) dayOfWeek.add(context.getString(Strings.summaryDay4))
        if (days != null && days.contains("5")) dayOfWeek.add(context.getString(Strings.summaryDay5))
        if (days != null && days.contains("6")) dayOfWeek.add(context.getString(Strings.summaryDay6))

        // The every-day label appears only when "0123456" occurs as one run, so "6543210" lists
        // all seven day names instead.
        return if (days != null && days.contains("0123456")) {
            "${context.getString(Strings.everyDay)} $startTime - $endTime"
        } else {
            // Names are joined by a bare comma; with no day codes the result starts with a space
            // before the start time.
            val dayStr = dayOfWeek.joinToString(",")
            "$dayStr $startTime - $endTime"
        }
    }

    val defaultCategories: List<CategoryEntry>
        get() {
            // Maps each default profile to a CategoryEntry built from its id and name; a null
            // response or null profile list gives an empty list.
            return defaultPrioritiesCategoryListResponse?.defaultProfile?.map { CategoryEntry(it.id, it.name) } ?: emptyList()
        }

    fun getPrioritySubtitle(context: Context, priorityObj: Triple<String, String, String>): String? {
        // The subtitle, note and title lookups read only the triple's first element, the name, and
        // take the first schedule with that name, so duplicate names resolve to the earliest one.
        // The subtitle returns the schedule's id.
        return prioritiesSummaryListResponse?.scheduleProfile?.firstOrNull { it.name == priorityObj.first }?.id
    }

    fun getPriorityNote(context: Context, priorityObj: Triple<String, String, String>): String? {
        // Returns the start time of the schedule with that name.
        return prioritiesSummaryListResponse?.scheduleProfile?.firstOrNull { it.name == priorityObj.first }?.startTime
    }

    fun getPriorityTitle(context: Context, priorityObj: Triple<String, String, String>): String? {
        // Returns the end time of the schedule with that name.
        return prioritiesSummaryListResponse?.scheduleProfile?.firstOrNull { it.name == priorityObj.first }?.endTime
    }

    fun getPriorityOptions(context: Context, priorityObj: Triple<String, String, String>): SnapshotStateList<ScheduleDays> {
        val days = prioritiesSummaryListResponse?.scheduleProfile?.firstOrNull { it.name == priorityObj.first }?.day
        val type = ScheduleVariant.ENABLED
        // Always yields seven toggles, "0" to "6" in that order, each checked by substring
        // containment; a missing schedule or null day string leaves all of them unchecked.
        return mutableStateListOf(
            ScheduleDays(context.getString(Strings.optionDay0), "0", days?.contains("0") == true, type),
            ScheduleDays(context.getString(Strings.optionDay1), "1", days?.contains("1") == true, type),
            ScheduleDays(context.getString(Strings.optionDay2), "2", days?.contains("2") == true, type),
            ScheduleDays(context.getString(Strings.optionDay3), "3", days?.contains("3") == true, type),
            ScheduleDays(context.getString(Strings.optionDay4), "4", days?.contains("4") == true, type),
            ScheduleDays(context.getString(Strings.optionDay5), "5", days?.contains("5") == true, type),
            ScheduleDays(context.getString(Strings.optionDay6), "6", days?.contains("6") == true, type)
        )
    }

    fun getPriorityItems(context: Context): List<Triple<String, String, String>> {
        val items = arrayListOf<Triple<String, String, String>>()
        prioritiesSummaryListResponse?.scheduleProfile?.forEach {
            // The triple is (name, description, id), with a null name or id turned into an empty
            // string; this first element is what the getPriority lookups match on.
            items.add(Triple(it.name ?: "", describeSchedule(context, it), it.id ?: ""))
        }
        return items
    }

    val hasFullPriorityList: Boolean
        get() {
            if (prioritiesSummaryListResponse == null) {
                return false
            }
            val count = prioritiesSummaryListResponse.scheduleProfile?.size
            // A response whose scheduleProfile is null counts as an empty
            // list.
            return (count ?: 0) >= 3
        }
}
