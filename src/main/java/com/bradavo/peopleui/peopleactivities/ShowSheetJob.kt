package com.bradavo.peopleui.peopleactivities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowSheetJob(private val activity: PeopleActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        // Both flags are set before show() is called.
        activity.showBottomSheet.value = true
        activity.accountDeleted.value = false
        activity.sheetState.show()
    }
}
