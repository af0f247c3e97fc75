/*
 * Composable entry point that renders the activity's device details.
 */
package com.bradavo.home.activities.scandevice

import androidx.compose.runtime.Composable

@Composable
internal fun ComposeContent(activity: RouterConfiguration)
{
    activity.DeviceDetails()
}
