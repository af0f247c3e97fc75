/*
 * Turns off image editing in the activity's app state by copying it with isEditingImage false on
 * the people summary when isPeopleAvailable is true, or on the persona summary otherwise.
 */
package com.bradavo.peopleui.peopleactivities

private class ClearImageStateAction(
    private val activity: PeopleDetailActivity
) : () -> Unit {
    override fun invoke() {
        val stateFlow = activity.appsState
        val current = stateFlow.value
        if (current.isPeopleAvailable) {
            // If the chosen summary is null, the safe-call copy leaves it null and only the outer
            // state is copied.
            stateFlow.value = current.copy(
                peopleSummary = current.peopleSummary?.copy(
                    isEditingImage = false
                )
            )
        } else {
            stateFlow.value = current.copy(
                personaSummary = current.personaSummary?.copy(
                    isEditingImage = false
                )
            )
        }
    }
}
