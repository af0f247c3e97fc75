/*
 * Sets the title and subtitle texts from string resources and raises the avatar sheet flag.
 * Neither String argument is read.
 */
package com.bradavo.home.activities

import app.res.dimens.StringIds

internal class LabelsLoader(
    private val activity: HomeActivity
) : (String, String) -> Unit {

    override fun invoke(first: String, second: String) {
        HomeActivity.getTitleText(activity).value =
            activity.getString(StringIds.title)

        HomeActivity.getSubtitleText(activity).value =
            activity.getString(StringIds.subtitle)

        HomeActivity.getAvatarSheetState(activity).value = true
    }
}
