/*
 * Callback that asks the activity's settings view model to reload the page.
 */
package com.bradavo.networkui.activities

internal class PageReloadAction(
    private val activity: MyNetworkActivity
) : () -> Unit {
    override fun invoke() {
        activity.getSettingsViewModel().reloadPage()
    }
}
