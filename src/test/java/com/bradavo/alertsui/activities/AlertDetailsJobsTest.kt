package com.bradavo.alertsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.networkui.activities.withEndlessFrameLoops
import com.bradavo.networkui.activities.withoutEndlessFrameLoops
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.ValidationStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** The single alert page, opened by tapping the alert on the alerts page, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlertDetailsJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("alerts/") }
        // the build without the redesign, whose alerts page opens an alert on a page of its own (as building that variant)
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
    }

    @After
    fun close() = Phone.closeAll()

    // Taps the element showing [text] (or, with [within], a text that holds it).
    private fun tap(screen: Activity, text: String, within: Boolean = false) {
        var node: SemanticsNode? = null
        fun shows(n: SemanticsNode) = if (within) ownTexts(n).any { text in it } else text in ownTexts(n)
        assertTrue("no $text in ${Phone.visibleText(screen)}", Phone.waitFrames { node = windowNodes(screen.window.decorView).lastOrNull { shows(it) }; node != null })
        clickNearest(node!!)
    }

    // Taps the alert whose text holds [message] on the alerts page and follows the app to the alert's page.
    private fun openAlert(message: String): Activity {
        val list = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_PAGE"))
        tap(list, message, within = true)
        val page = Phone.follow(list)
        assertEquals("com.bradavo.alertsui.ALERTS_DETAIL_PAGE", page.intent.action)
        return page
    }

    @Test
    fun anAlertPageShowsTheAlertAndMarksItRead() {
        val page = openAlert("Eicar test file")
        val name = Phone.app.getString(ValidationStrings.ALERT_NAME_SECURITY)
        assertTrue("$name not in ${Phone.visibleText(page)}", Phone.waitFrames { Phone.visibleText(page).any { name in it } })
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/alert-1"] != null })
    }

    @Test
    fun anAlertIsDeletedFromItsPageAfterConfirming() {
        // the page's progress spinner is an endless animation: it waits here, as under the Compose test rule
        withoutEndlessFrameLoops()
        try {
            val page = openAlert("Port scan attempt")
            tap(page, Phone.app.getString(ValidationStrings.deleteButtonText))
            assertTrue(ApiStub.store["alerts/removed/alert-3"] == null)
            tap(page, Phone.app.getString(R.string.continueButton))
            assertTrue(Phone.waitFor { ApiStub.store["alerts/removed/alert-3"] != null })
        } finally {
            withEndlessFrameLoops()
        }
    }
}
