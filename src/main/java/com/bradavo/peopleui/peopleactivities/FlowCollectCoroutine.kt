/*
 * Feeds the detail sheet's loading flow into BooleanStateCollector and suspends until that flow
 * completes.
 */
package com.bradavo.peopleui.peopleactivities

private suspend fun ExperienceIQActivity.collectDetailLoading() {
    this@collectDetailLoading.detailSheetState.loadingFlow().collect(BooleanStateCollector(activity = this))
}
