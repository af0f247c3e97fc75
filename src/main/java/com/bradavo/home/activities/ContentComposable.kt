package com.bradavo.home.activities

import androidx.compose.runtime.Composable

internal class ContentComposable(
    private val activity: HomeActivity
) : @Composable () -> Unit {

    /**
     * Its only work during composition is calling isHelpVisible on the activity.
     */
    @Composable
    override fun invoke() {
        activity.isHelpVisible()
    }
}
