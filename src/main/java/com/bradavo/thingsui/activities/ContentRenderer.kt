/*
 * Composable callable that draws the edit screen by calling EditThingsPage on the activity it was
 * built with.
 */
package com.bradavo.thingsui.activities

import androidx.compose.runtime.Composable

internal class ContentRenderer(
    private val activity: ThingsEditActivity,
) {

    @Composable
    operator fun invoke() {
        activity.EditThingsPage()
    }
}
