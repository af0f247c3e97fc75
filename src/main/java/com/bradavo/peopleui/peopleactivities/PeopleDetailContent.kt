/*
 * Composable wrapper whose invoke draws the activity's PeopleDetailPage, so the page can be called
 * like a function.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.runtime.Composable

internal class PeopleDetailContent(private val activity: PeopleDetailActivity) {
    @Composable
    operator fun invoke() {
        activity.PeopleDetailPage()
    }
}
