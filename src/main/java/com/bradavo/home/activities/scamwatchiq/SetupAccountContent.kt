/*
 * Composable wrapper that draws the account setup UI by delegating to the activity's
 * renderAccountSetup helper.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.runtime.Composable

class SetupAccountContent(
    private val activity: ScamWatchIQSetupAccountActivity,
) {
    @Composable
    operator fun invoke() {
        ScamWatchIQSetupAccountActivity.renderAccountSetup(activity)
    }
}
