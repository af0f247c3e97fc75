/*
 * Wraps the activity's page in a full-size surface painted with the current theme background, and
 * exposes test tags as resource ids for every node beneath it.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class ComposeContentLambda(
    private val activity: PeopleDetailActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val surfaceModifier = Modifier
            .fillMaxSize()
            .semantics {
                // sets a Boolean semantics property for the whole screen
                testTagsAsResourceId = true
            }
        Surface(
            modifier = surfaceModifier,
            color = LocalAppColors.current.background
        ) {
            // Page content comes from the activity, so this wrapper supplies only the sizing,
            // background and test semantics.
            activity.renderPage()
        }
    }
}
