package com.bradavo.peopleui.peopleactivities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

class EmptyStateCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Boolean> {

    /**
     * Each emission overwrites both fields, so the latest value decides what is shown.
     */
    override suspend fun emit(value: Boolean) {
        handleEmptyState(value)
    }

    suspend fun handleEmptyState(isEmpty: Boolean) {
        // true clears the error text and errorVisible. false shows the search error and sets
        // errorVisible.
        if (isEmpty) {
            activity.errorText.value = ""
            activity.errorVisible.value = false
        } else {
            activity.errorText.value = activity.getString(StringResources.searchErrorMessage)
            activity.errorVisible.value = true
        }
    }
}
