/*
 * Passes the captured enabled flag straight to setProfileBlocked when invoked.
 */
package com.bradavo.peopleui.peopleactivities

private class SetEnabledAction(
    private val activity: PeopleDetailActivity,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.settingsRepo.setProfileBlocked(enabled)
    }
}
