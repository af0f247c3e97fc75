/*
 * Turns either the scheduled-priority profiles or the default category profiles into id-and-name
 * entries for display.
 */
package app.network.ui

import priorities.model.CategoryEntry
import priorities.model.DefaultPrioritiesModel
import priorities.model.TrafficPriorityModel

data class ScheduledPriorityUiModel(
    val categoryListResponse: DefaultPrioritiesModel? = null,
    val scheduledPrioritiesListResponse: TrafficPriorityModel? = null,
    val isBradavoDevice: Boolean = true
) {
    fun getPriorityItems(isTimeBasedPriorities: Boolean): List<CategoryEntry> {
        // A null response or a null profile list yields an empty list rather than null.
        return if (isTimeBasedPriorities) {
            scheduledPrioritiesListResponse?.profiles?.map {
                CategoryEntry(it.id, it.name)
            }.orEmpty()
        } else {
            categoryListResponse?.defaultProfile?.map {
                CategoryEntry(it.id, it.name)
            }.orEmpty()
        }
    }
}
