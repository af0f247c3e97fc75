/*
 * Callable wrapper that renders the activity's MyPrioritiesPage composable when invoked.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

class ContentComposable(private val activity: MyPrioritiesActivity) {
    @Composable
    operator fun invoke() {
        activity.MyPrioritiesPage()
    }
}
