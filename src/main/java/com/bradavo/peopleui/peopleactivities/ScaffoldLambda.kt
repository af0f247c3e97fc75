/*
 * Renders the ExperienceIQ page inside a full-screen Surface.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class ScaffoldLambda (private val activity: ExperienceIQActivity) {

    @Composable
    operator fun invoke() {
        // isTraversalGroup makes accessibility services visit the page's children as one group;
        // the color is read from LocalAppColors, so this must run inside a composition that
        // provides it.
        Surface(modifier = Modifier.fillMaxSize().semantics { isTraversalGroup = true }, color = LocalAppColors.current.background) {
            activity.ExperienceIQPage()
        }
    }
}
