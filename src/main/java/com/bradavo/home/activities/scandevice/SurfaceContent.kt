/*
 * Full-screen surface in the theme's background color that hosts the device-detail dialog and
 * exposes test tags as resource ids, the same setting that SemanticsSetup applies.
 */
package com.bradavo.home.activities.scandevice

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

@Composable
internal fun SurfaceContent(activity: RouterConfiguration)
{
    Surface(
        modifier = Modifier.fillMaxSize().semantics {
            testTagsAsResourceId = true
        },
        color = LocalAppColors.current.background,
        content = {
            activity.DeviceDetailDialog()
        }
    )
}
