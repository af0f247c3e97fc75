/*
 * Loads bedtimes for one profile into personViewModel. It sets the profile id and name, using an
 * empty string when the name is null. It loads parent-control bedtimes when summaryState has
 * limits enabled and persona bedtimes otherwise, then sets dirty and calls o() on
 * sheetStateTimeLimits.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import app.model2.ProfileListWithAvatar

internal class ShowSheetCoroutine(
    private val activity: ExperienceIQActivity,
    private val profile: ProfileListWithAvatar
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.personViewModel.setProfileId(profile.profileId)
        activity.personViewModel.setProfileName(profile.name ?: "")

        if (activity.summaryState.value.isLimitEnabled) {
            activity.personViewModel.loadParentControlBedtimes()
        } else {
            activity.personViewModel.loadPersonaBedtimes()
        }
        activity.dirty.value = true
        activity.sheetStateTimeLimits.o()
    }
}
