/*
 * Holds bed-time responses and related models, and answers per-day questions about the multiple
 * bed-time response. findTimeRange and nextSlotIndex both match Day entries on their day field,
 * and hasDashboardPersona and isNotSmartTown repeat the dashboard check used by AddPeopleUiModel.
 * dateAndTimeFormat defaults to null, while the other properties default to empty models.
 */
package app.people

import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import people.model.BedTime
import people.model.BedTimeMultipleResponse
import people.model.BedTimeMultipleSetAllResponse
import people.model.Day
import people.model.PeopleSummaryModelResponse
import people.model.PersonaBedTimeModel

data class AddTimeRangeUiModel(
    val bedTimeMultipleResponse: BedTimeMultipleResponse? = BedTimeMultipleResponse(),
    val personaBedTimeModel: PersonaBedTimeModel? = PersonaBedTimeModel(),
    val dateAndTimeFormat: DateAndTimeFormat? = null,
    val bedTimeMultipleSetAllResponse: BedTimeMultipleSetAllResponse? = BedTimeMultipleSetAllResponse(),
    val peopleSummaryModelResponse: PeopleSummaryModelResponse? = PeopleSummaryModelResponse(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel()
) {
    /**
     * Returns the first matching Day, or a new empty Day when none matches or days is null, so
     * callers never get null.
     */
    fun findTimeRange(day: Int): Day =
        bedTimeMultipleResponse?.days?.firstOrNull { it.day == day } ?: Day()

    fun hasDashboardPersona(): Boolean = dashboardResponse?.ciepInstalled == true && isNotSmartTown()

    fun isNotSmartTown(): Boolean {
        val referrerList = dashboardResponse?.ciepReferrer ?: return true
        if (referrerList.size == 0) return true
        val firstReferrer = referrerList[0]
        return !firstReferrer.equals("smarttown", ignoreCase = true)
    }

    fun nextSlotIndex(day: Int): Int {
        val allBedTimes = mutableListOf<BedTime>()
        // Collects bedTime from every Day that matches, not just the first, so duplicate day
        // entries pool their slots. For example, idx values 2 and 5 give 6.
        bedTimeMultipleResponse?.days?.forEach { d ->
            if (d.day == day) {
                d.bedTime?.let { allBedTimes.addAll(it) }
            }
        }
        // A day with no slots starts at 0, while a day with existing slots gets at least 1; for
        // example, a single idx of -3 gives 1.
        if (allBedTimes.isEmpty()) return 0
        // Highest index in use (never below 0), plus one
        val maxIdx = maxOf(0, allBedTimes.maxOf { it.idx!! })
        return maxIdx + 1
    }
}
