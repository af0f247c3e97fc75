package com.bradavo.alertsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import com.bradavo.networkui.activities.withEndlessFrameLoops
import com.bradavo.networkui.activities.withoutEndlessFrameLoops
import com.jalrizo.smarthome.R
import org.junit.After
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

/** The single alert page opened by its action, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlertDetailsJobsTest {

    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun close() = Phone.closeAll()

    @Test
    fun anAlertPageShowsTheAlertAndMarksItRead() {
        val page = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_DETAIL_PAGE").putExtra("ALERT_ID", "alert-1"))
        val name = Phone.app.getString(ValidationStrings.ALERT_NAME_SECURITY)
        assertTrue("$name not in ${Phone.visibleText(page)}", Phone.waitFor { Phone.visibleText(page).any { name in it } })
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/alert-1"] != null })
    }

    @Test
    fun anAlertIsDeletedFromItsPageAfterConfirming() {
        ApiStub.store.remove("alerts/removed/alert-3")
        // the page's progress spinner is an endless animation: it waits here, as under the Compose test rule
        withoutEndlessFrameLoops()
        try {
            val page = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_DETAIL_PAGE").putExtra("ALERT_ID", "alert-3"))
            fun tap(text: String) {
                var node: SemanticsNode? = null
                assertTrue("no $text", Phone.waitFor { node = windowNodes(page.window.decorView).lastOrNull { text in ownTexts(it) }; node != null })
                clickNearest(node!!)
                Phone.waitFor(500) { false }
            }
            tap(Phone.app.getString(ValidationStrings.deleteButtonText))
            assertTrue(ApiStub.store["alerts/removed/alert-3"] == null)
            tap(Phone.app.getString(R.string.continueButton))
            assertTrue(Phone.waitFor { ApiStub.store["alerts/removed/alert-3"] != null })
        } finally {
            withEndlessFrameLoops()
        }
    }
}
