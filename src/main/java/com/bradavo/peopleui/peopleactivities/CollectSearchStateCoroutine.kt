/*
 * Feeds the search view model's empty-state flow into an EmptyStateCollector until the flow ends.
 */
package com.bradavo.peopleui.peopleactivities

class CollectSearchStateCoroutine(
    private val activity: com.bradavo.peopleui.peopleactivities.ExperienceIQActivity
) {
    suspend fun run() {
        activity.searchViewModel.searchEmptyState()
            .collect(EmptyStateCollector(activity))
    }
}
