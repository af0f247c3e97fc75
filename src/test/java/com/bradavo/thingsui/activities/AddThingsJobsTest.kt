package com.bradavo.thingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.StringsRes
import resources.StringRes
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn
import testsupport.signInBySso
import testsupport.subtreeTexts
import testsupport.windowNodes

/** Adding a thing with WPS on the add-things page (ADD_THINGS_PAGE) or the things page's sheet: the primary network, then the WPS start. */
@RunWith(RobolectricTestRunner::class)
class AddThingsJobsTest {

    // no WPS start is running on the router yet
    @Before
    fun noWpsStarted() {
        ApiStub.store.remove("wps")
    }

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
        assertTrue(Phone.waitFrames { ApiStub.store["wps"] != null })
    }

    @Test
    fun theThingsAreStillListedAfterAWpsStartFromTheThingsSheet() {
        signInBySso()
        val things = Phone.launch(Intent("com.bradavo.thingsui.THINGS_PAGE"))
        assertTrue(Phone.waitFor { "Tablet" in Phone.visibleText(things) })
        // the add icon at the end of the title's row, after the search icon, opens the sheet
        val title = nodes(things).first { Phone.app.getString(R.string.bt_devices_title) in ownTexts(it) }.boundsInRoot
        clickNearest(nodes(things).last { SemanticsActions.OnClick in it.config && it.boundsInRoot.center.y in title.top..title.bottom })
        val start = Phone.app.getString(StringRes.startButtonLabel)
        val button = { windowNodes(things.window.decorView).lastOrNull { SemanticsActions.OnClick in it.config && start in subtreeTexts(it) } }
        assertTrue(windowNodes(things.window.decorView).flatMap { ownTexts(it) }.toString(), Phone.waitFrames { button()?.let { SemanticsProperties.Disabled !in it.config } == true })
        button()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFrames { ApiStub.store["wps"] != null })
        // then a things list loaded after the start (the things page keeps its last list when a reload fails):
        // the things in no place, on the page that adds a place from the places list
        val places = Phone.launch(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY"))
        val add = { nodes(places).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(StringsRes.add_place) } }
        assertTrue(Phone.waitFor { add() != null })
        clickNearest(add()!!)
        val page = Phone.follow(places)
        assertTrue(Phone.visibleText(page).toString(), Phone.waitFrames { Phone.visibleText(page).containsAll(listOf("Laptop", "Phone", "Tablet")) })
    }
}
