/*
 * Checks that the router details page rejects a MAC address that is too short. The test reaches
 * the page through RouterSetupPages.openDetails for a new router and fills the first text field
 * with a four-character MAC and the second with a serial. It then taps Next and expects the
 * invalid-MAC error, with no further page started.
 */
package com.bradavo.home.activities.scandevice

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.resources.R
import app.resources.ResourceIds2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Router details (DEVICE_DETAILS): a MAC address too short is refused with its message. */
@RunWith(RobolectricTestRunner::class)
class RouterDetailsJobsTest {

    @Test
    fun shortMacShowsItsMessage() {
        signIn()
        val screen = open()
        // Fields are picked by the order of SetText nodes: 0 is the MAC and 1 the serial. Here
        // 0011 is four characters, against the twelve used by the other router tests.
        type(screen, 0, "0011")
        type(screen, 1, "SN1234567890")
        tap(screen, Phone.app.getString(R.string.next))
        val message = Phone.app.getString(ResourceIds2.invalidMacAddressError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        // A null nextStarted means Next opened no other page.
        assertEquals(null, Phone.nextStarted())
    }

    // The details page of a router set up anew, reached from SETUP_ROUTER with its model picked.
    private fun open(): Activity = RouterSetupPages.openDetails(newRouter = true)

    private fun type(screen: Activity, field: Int, text: String) {
        nodes(screen).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor { true }
    }

    private fun tap(screen: Activity, label: String) {
        nodes(screen).last { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { label in it } }.config[SemanticsActions.OnClick].action!!()
        // The predicate never holds, so this waits out the whole 500 limit and gives the click
        // time to take effect.
        Phone.waitFrames(500) { false }
    }
}
