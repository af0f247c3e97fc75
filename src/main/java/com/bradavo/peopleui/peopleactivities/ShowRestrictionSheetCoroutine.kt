/*
 * Prepares the restriction sheet for one profile. It passes the profile's id, and where needed its
 * name, to the child-restriction, group, profile-restriction and language view models. It then
 * resets the tab index and the restriction, network, app and project states, calls
 * setRestrictions, sets both show flags and finally calls o() on sheetStateRestriction.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import app.model2.ProfileListWithAvatar

internal class ShowRestrictionSheetCoroutine(
    private val activity: ExperienceIQActivity,
    private val profile: ProfileListWithAvatar
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.childRestrictionViewModel.setChildId(profile.profileId)
        // A null profile name becomes an empty string, both here and for setGroupName.
        activity.childRestrictionViewModel.setChildName(profile.name ?: "")

        activity.groupViewModel.setProfileId(profile.profileId)
        activity.groupViewModel.setGroupName(profile.name ?: "")

        activity.profileRestrictionViewModel.setProfileId(profile.profileId)
        activity.languageViewModel.setProfileId(profile.profileId)

        activity.restrictionTabIndex.intValue = 0

        // Each copy passes null for its leading parameters, which clears those fields and keeps
        // the rest of the current value.
        val restrictions = activity.restrictionState.value.copy(null)
        activity.restrictionState.value = restrictions

        val networkRestrictions = activity.networkRestrictionState.value.copy(null)
        activity.networkRestrictionState.value = networkRestrictions

        val appRestrictions = activity.appRestrictionState.value.copy(null, null)
        activity.appRestrictionState.value = appRestrictions

        activity.projectState.value = activity.projectState.value.copy(null)
        activity.childRestrictionViewModel.setRestrictions()

        // These flags and o() come after every view model has received the profile id.
        activity.showRestrictionSheet.value = true
        activity.showRestrictionContent.value = true

        activity.sheetStateRestriction.o()
    }
}
