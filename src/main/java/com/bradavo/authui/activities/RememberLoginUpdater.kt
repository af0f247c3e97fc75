/*
 * A suspend block that sets the remember flag in the view model's userInfo to the given value.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.CoroutineScope

internal class RememberLoginUpdater(
    private val activity: NewLoginActivity,
    private val remember: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val current = activity.authViewModel.userInfo
        // The copy keeps every other userInfo field, such as email and password, unchanged.
        activity.authViewModel.userInfo = current.copy(isRememberDetails = remember)
    }
}
