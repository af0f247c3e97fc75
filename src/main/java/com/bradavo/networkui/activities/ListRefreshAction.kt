/*
 * Callback that asks the activity's network repository to reload the list.
 */
package com.bradavo.networkui.activities

internal class ListRefreshAction(
    private val activity: MyNetworkActivity
) : () -> Unit {
    override fun invoke() {
        activity.getNetworkRepository(activity).reloadList()
    }
}
