/*
 * Collects searchViewModel.loadingFlow, turning each emitted Boolean into a statusMessage label
 * and an inverted uploading flag. The coroutine stays suspended in collect until the flow ends or
 * the coroutine is cancelled.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import resources.R

internal class SearchLoadingCollectionCoroutine(
    private val activity: ExperienceIQActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow = activity.searchViewModel.loadingFlow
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
