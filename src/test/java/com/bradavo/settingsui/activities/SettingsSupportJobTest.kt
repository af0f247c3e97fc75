/*
 * Opens the support page while signed in and waits until both the support phone number and the
 * email appear in the visible text.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.signIn

/** Contact support, signed in, against the API stand-in's support info. */
@RunWith(RobolectricTestRunner::class)
class SettingsSupportJobTest {

    @Test
    fun contactSupportShowsThePhoneAndEmail() {
        signIn()
        val activity = Phone.launch(Intent("com.bradavo.settingsui.SUPPORT_PAGE"))
        // The visible text is the failure message, so a failed run shows what was on screen.
        assertTrue(Phone.visibleText(activity).toString(), Phone.waitFor {
            Phone.visibleText(activity).any { "1-800-555-0100" in it } &&
                Phone.visibleText(activity).any { "support@example.com" in it }
        })
    }
}
