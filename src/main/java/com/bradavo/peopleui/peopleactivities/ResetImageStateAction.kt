/*
 * Resets image editing in appsState by writing a copy whose people or persona summary, picked by
 * isPeopleAvailable, has isEditingImage false.
 */
package com.bradavo.peopleui.peopleactivities

private class ResetImageStateAction(
    private val activity: PeopleDetailActivity
) : () -> Unit {
    override fun invoke() {
        val stateFlow = activity.appsState
        val current = stateFlow.value
        if (current.isPeopleAvailable) {
            stateFlow.value = current.copy(
                peopleSummary = current.peopleSummary?.copy(
                    isEditingImage = false
                )
            )
        } else {
            // A null persona summary stays null; only the outer state is replaced.
            stateFlow.value = current.copy(
                personaSummary = current.personaSummary?.copy(
                    isEditingImage = false
                )
            )
        }
    }
}
