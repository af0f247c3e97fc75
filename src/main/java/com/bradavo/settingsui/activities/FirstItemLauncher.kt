/*
 * When invoked, selects the email of the first admin item, doing nothing if the items are null or
 * empty or that email is null.
 */
package com.bradavo.settingsui.activities

import settings.model.AdminGetResponse

internal class FirstItemLauncher(
    private val response: AdminGetResponse,
    private val activity: SettingsActivity,
) : () -> Unit {
    override fun invoke() {
        response.items?.getOrNull(0)?.email?.let { email ->
            activity.settingsHelper.selectEmail(email)
        }
    }
}
