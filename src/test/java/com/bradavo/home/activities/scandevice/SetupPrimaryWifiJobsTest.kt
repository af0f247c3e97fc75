/*
 * Checks that the primary Wi-Fi page refuses an empty network name. open signs in, launches the
 * page by its action and waits until it shows the SSID held in the API stub's network:primary
 * entry, so the form is known to be filled. The test then clears the first text field and taps
 * Save. It expects the blank-input message, an unchanged network:primary value and no page
 * started.
 */
package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.resources.AppText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Naming the primary Wi-Fi (SETUP_WIFI): the router's current network is shown, and an empty name is refused (saving it: MeshSetupJobsTest). */
@RunWith(RobolectricTestRunner::class)
class SetupPrimaryWifiJobsTest {

    @Test
    fun emptyNameShowsItsMessage() {
        val screen = open()
        // Captured before saving so the test can show the entry was not rewritten.
        val before = ApiStub.store["network:primary"]
        type(screen, 0, "")
        tapSave(screen)
        val message = Phone.app.getString(Strings.noSpacesInputBlank)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        assertEquals(before, ApiStub.store["network:primary"])
        assertEquals(null, Phone.nextStarted()?.action)
    }

    private fun open(): Activity {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.SETUP_WIFI"))
        // The router's current primary network (from the stand-in) fills the form.
        val current = Regex("\"ssid\":\"([^\"]*)\"").find(ApiStub.store["network:primary"]!!)!!.groupValues[1]
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { current in it } })
        return screen
    }

    private fun type(screen: Activity, field: Int, text: String) {
        nodes(screen).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        // The predicate never holds, so this waits out the 300 limit and lets the cleared text
        // settle before Save.
        Phone.waitFor(300) { false }
    }

    private fun tapSave(screen: Activity) {
        val save = Phone.app.getString(AppText.save)
        // Matches the Save text by equality rather than containment, so a longer label that
        // includes it is not picked.
        nodes(screen).first { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { it == save } }.config[SemanticsActions.OnClick].action!!()
    }
}
