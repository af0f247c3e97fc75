/*
 * When invoked, passes the captured flag and the repository's own userId to applyProfileSetting.
 */
package com.bradavo.peopleui.peopleactivities

private class SetVisibilityAction(
    private val activity: PeopleDetailActivity,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.settingsRepo.applyProfileSetting(enabled, activity.settingsRepo.userId)
    }
}
