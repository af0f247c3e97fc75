/*
 * Wraps the activity's HomeOfficeIQUI in a full-screen Material 3 Surface painted with the theme's
 * background colour.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

@Composable
internal fun SurfaceContentComposable(activityInstance: HomeOfficeIQActivity) {
    Surface(
        modifier = (Modifier.fillMaxSize().semantics(false) { testTagsAsResourceId = true }),
        color = LocalAppColors.current.background,
        content = { activityInstance.HomeOfficeIQUI() }
    )
}
