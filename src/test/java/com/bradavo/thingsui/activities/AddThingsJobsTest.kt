package com.bradavo.thingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Adding a thing with WPS on the add-things page (ADD_THINGS_PAGE): the primary network, then the WPS start. */
@RunWith(RobolectricTestRunner::class)
class AddThingsJobsTest {

    @Test
    fun showsThePrimaryNetworkThenStartsWps() {
        Phone.app
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.thingsui.ADD_THINGS_PAGE"))
        assertTrue(Phone.visibleText(screen).toString(), Phone.waitFrames { "Home WiFi" in Phone.visibleText(screen) })
        val start = screen.getString(thingsui.R.string.start_title)
        // The start button is enabled once the router says no WPS start is running.
        val button = { nodes(screen).firstOrNull { SemanticsActions.OnClick in it.config && start in subtreeTexts(it) } }
        assertTrue(Phone.visibleText(screen).toString(), Phone.waitFrames { button()?.let { SemanticsProperties.Disabled !in it.config } == true })
        button()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFrames { ApiStub.store["things:wps"] != null })
    }
}
