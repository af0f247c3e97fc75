/*
 * Collects addPeopleViewModel.loadingFlow and mirrors each Boolean into the activity's
 * statusMessage and uploading values. collect suspends until the flow completes or the launching
 * coroutine is cancelled.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import resources.R

internal class PeopleSearchCollectionCoroutine(
    private val activity: ExperienceIQActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow = activity.addPeopleViewModel.loadingFlow
        val collector = object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                val isLoading = value
                // For example, true gives an empty label and uploading false, while false gives
                // the status_message string and uploading true.
                val label = if (isLoading) "" else activity.getString(R.string.status_message)
                activity.statusMessage.value = label
                activity.uploading.value = !isLoading
            }
        }
        flow.collect(collector)
    }
}
