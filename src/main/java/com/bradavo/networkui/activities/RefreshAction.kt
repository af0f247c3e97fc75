/*
 * No-argument callback that asks the activity to refresh each time it is invoked.
 */
package com.bradavo.networkui.activities

internal class RefreshAction(
    private val activity: MyNetworkActivity,
) : () -> Unit {
    override fun invoke() {
        activity.refresh()
    }
}
