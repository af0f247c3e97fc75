/*
 * Serves as a no-argument callback that launches a coroutine on the given scope, flags the add
 * people sheet as shown and then shows its sheet state.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0

/**
 * Opens the add people sheet.
 */
class ShowAddPeopleSheetAction(private val scope: CoroutineScope, private val activity: ExperienceIQActivity) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            activity.apply {
                showAddPeopleSheet.value = true
                sheetStateForAddPeople.show()
            }
        }
    }
}
