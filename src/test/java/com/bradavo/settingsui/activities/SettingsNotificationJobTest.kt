/*
 * Checks that tapping the switch on the alert settings page opens the system's notification
 * settings for this app's package. The test signs in, launches ALERT_PAGE and finds the clickable
 * node tagged with the alerts switch description. It clears any activities already started, taps
 * the switch, and then reads the one intent that follows.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** Opening the system notification settings from the alert settings page, signed in. */
@RunWith(RobolectricTestRunner::class)
class SettingsNotificationJobTest {

    @Test
    fun theAlertsSwitchOpensTheSystemNotificationSettings() {
        signIn()
        val page = Phone.launch(Intent("com.bradavo.settingsui.ALERT_PAGE"))
        val tag = Phone.app.getString(app.res.dimens.StringIds.alertsSwitchDescription)
        // A local function so that every call searches the current semantics tree again, rather
        // than keeping a node from an earlier frame.
        fun switch() = nodes(page).firstOrNull {
            it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config
        }
        assertTrue("no alerts switch", Phone.waitFor { switch() != null })
        // Empties the queue of activities started so far, so the next nextStarted returns only
        // what the tap launched.
        while (Phone.nextStarted() != null) { }
        switch()!!.config[SemanticsActions.OnClick].action!!()
        val started = Phone.nextStarted()
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started?.action)
        // The intent must name this app's own package in the APP_PACKAGE extra.
        assertEquals(Phone.app.packageName, started?.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
