/*
 * Action that marks the network as connected in the preferences service.
 */
package com.bradavo.home.activities

internal class RefreshAction(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        activity.preferencesService.setNetworkConnected()
    }
}
