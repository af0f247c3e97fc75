/*
 * Supplies the activity's root composable: a full-size surface in the theme's background color. It
 * shows either the original people page or the recomposed one, depending on whether the redesign
 * is enabled.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors
import androidx.compose.ui.semantics.testTagsAsResourceId

internal class ScreenContentComposable(
    private val activity: PeopleActivity,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize().semantics {
                // Exposes Compose test tags as resource IDs, so UI test tools can find nodes by
                // them.
                testTagsAsResourceId = true
            },
            color = LocalAppColors.current.background,
            content = {
                if (!activity.isRedesignEnabled()) {
                    activity.PeoplePage()
                } else {
                    activity.PeoplePageRecompose()
                }
            }
        )
    }
}
