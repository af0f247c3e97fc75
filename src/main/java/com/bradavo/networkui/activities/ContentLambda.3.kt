/*
 * Fills the screen with a themed surface and renders the activity's new-priority page inside it.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

@Composable
private fun ContentLambda(activity: MyPrioritiesActivity) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .semantics { testTagsAsResourceId = true },
        color = LocalAppColors.current.background
    ) {
        activity.renderNewPriorityPage()
    }
}
