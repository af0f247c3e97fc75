/*
 * A callback that, when invoked, looks up the given activity's protection view model and sets it
 * busy.
 */
package com.bradavo.alvafen.activities

internal class EnableBusyAction(private val activity : NetworkSecurityActivity) : () -> Unit {

    override fun invoke() {
        NetworkSecurityActivity.getProtectionViewModelOf(activity).setBusy(true)
    }
}
