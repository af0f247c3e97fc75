/*
 * Clears the image-editing flag in the activity's shared app state, writing a new copied value
 * into appsState so observers see the change.
 */
package com.bradavo.peopleui.peopleactivities

private class ClearImageStateCallback(
    private val activity: PeopleDetailActivity
) : () -> Unit {
    override fun invoke() {
        val stateFlow = activity.appsState
        val state = stateFlow.value
        // isPeopleAvailable decides which summary is edited; the other summary is left untouched.
        if (state.isPeopleAvailable) {
            stateFlow.value = state.copy(
                peopleSummary = state.peopleSummary?.copy(
                    isEditingImage = false
                )
            )
        } else {
            stateFlow.value = state.copy(
                personaSummary = state.personaSummary?.copy(
                    isEditingImage = false
                )
            )
        }
    }
}
