/*
 * Supplies the activity's root composable content: a full-size Surface in the theme's surface
 * color, with test tags exposed as resource ids, hosting the activity's device page.
 */
package com.bradavo.thingsui.activities

import app.theme.LocalAppColors
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

internal class ThingsActivityScaffoldLambda(
    private val activity: ThingsActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .semantics(mergeDescendants = false, properties = ThingsActivitySemanticsSetterA),
            color = LocalAppColors.current.surface,
        ) {
            activity.DevicePage()
        }
    }
}
