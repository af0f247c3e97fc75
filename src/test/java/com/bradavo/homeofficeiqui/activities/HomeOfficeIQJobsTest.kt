/*
 * Exercises the Home Office IQ page against the API stub. Each test signs in with the homeoffice/
 * store keys cleared, opens the page by its action and waits for the Work network title. It then
 * taps, types and toggles through semantics nodes. Results are checked in ApiStub.store, which
 * holds the saved hotspots, the enabled flag and the scan and restart markers, or in
 * ApiStub.requests for the paths called. The helpers match nodes by exact subtree text and an
 * action key, report the visible texts when nothing matches, and pause after each action. close
 * runs after every test.
 */
package com.bradavo.homeofficeiqui.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes
import java.time.Duration

/** The Home Office IQ page opened by its action, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeOfficeIQJobsTest {

    @Before
    fun signedIn() {
        Phone.app
        signIn()
        // Clearing these keys keeps one test's saved hotspots, flags or markers from reaching the
        // next. Tests that need a given hotspot list write it after this step.
        ApiStub.store.keys.removeAll { it.startsWith("homeoffice/") }
    }

    @After
    fun close() = Phone.closeAll()

    private fun nodes(root: View): List<SemanticsNode> = windowNodes(root)

    /**
     * Flattens the Text property of every node into plain strings. These are used to wait for
     * content and to print what was visible when an assertion fails.
     */
    private fun shown(page: Activity) = nodes(page.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun shows(page: Activity, text: String) =
        assertTrue("$text not in ${shown(page)}", Phone.waitFor { shown(page).any { text in it } })

    private fun <T> node(page: Activity, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>) =
        nodes(page.window.decorView).lastOrNull { action in it.config && subtreeTexts(it).any { t -> t == text } }

    private fun tap(page: Activity, text: String) {
        assertTrue("no $text to tap in ${shown(page)}", Phone.waitFor { node(page, text, SemanticsActions.OnClick) != null })
        node(page, text, SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!()
        // The wait never succeeds, so the full 500 limit passes and the click's sheet, dialog or
        // request can settle before the next step.
        Phone.waitFor(500) { false }
    }

    private fun type(page: Activity, label: String, value: String) {
        assertTrue(label, Phone.waitFor { node(page, label, SemanticsActions.SetText) != null })
        node(page, label, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        Phone.waitFor(500) { false }
    }

    /**
     * Formats a string resource with any arguments, as with hoiq_ssid and Work.
     */
    private fun s(id: Int, vararg args: Any) = Phone.app.getString(id, *args)

    // Opens the page and waits for the work network the stand-in holds.
    private fun open(): Activity = Phone.launch(Intent("com.bradavo.homeofficeiqui.HOME_OFFICE_IQ")).also { page ->
        shows(page, s(R.string.hoiq_ssid, "Work"))
    }

    @Test
    fun thePageShowsTheWorkNetwork() {
        val page = open()
        shows(page, s(R.string.hoiq_band_24))
        // Confirms the hotspot endpoint was requested while the page loaded.
        assertTrue(ApiStub.requests.any { it.contains("map/v2/mobile/homeoffice/hotspot") })
    }

    @Test
    fun theServiceIsSwitchedOffFromTheSheet() {
        val page = open()
        tap(page, s(R.string.hoiq_edit))
        // The switch beside the "Service enabled" label.
        val label = s(R.string.hoiq_service_enabled)
        // A toggleable node matches when the subtree of its previous sibling holds the Service
        // enabled label. Requiring i > 0 rules out a first child, which has no previous sibling,
        // and the -1 returned when the node is not found among its parent's children.
        fun switch() = nodes(page.window.decorView).lastOrNull { n ->
            SemanticsProperties.ToggleableState in n.config && n.parent?.children?.let { c ->
                c.indexOfFirst { it.id == n.id }.let { i -> i > 0 && subtreeTexts(c[i - 1]).contains(label) }
            } == true
        }
        assertTrue(Phone.waitFor { switch() != null })
        switch()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/enabled"] == "false" })
    }

    @Test
    fun aNewPasswordIsAppliedAndTheSheetSaysSo() {
        val page = open()
        tap(page, s(R.string.hoiq_edit))
        type(page, s(R.string.hoiq_password), "newpass123")
        tap(page, s(R.string.hoiq_save))
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/hotspots"]?.contains("newpass123") == true })
        // The page re-checks the apply status after its retry delay.
        Phone.waitFor(1_000) { false }
        // Advances the main looper clock by 11 seconds so that posts delayed up to then run before
        // the success text is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shows(page, s(R.string.hoiq_apply_success))
    }

    @Test
    fun aTooShortPasswordShowsItsMessageAndIsNotSent() {
        val page = open()
        // Counts update requests already made, so the equal count below shows the three-letter
        // password added none.
        val sent = ApiStub.requests.count { it.contains("hotspot/update") }
        tap(page, s(R.string.hoiq_edit))
        type(page, s(R.string.hoiq_password), "abc")
        tap(page, s(R.string.hoiq_save))
        shows(page, s(R.string.hoiq_password_too_short))
        assertEquals(sent, ApiStub.requests.count { it.contains("hotspot/update") })
    }

    @Test
    fun aNearbyNetworkPickedBecomesTheWorkNetworksName() {
        val page = open()
        tap(page, s(R.string.hoiq_nearby_networks))
        tap(page, s(R.string.hoiq_refresh))
        tap(page, "CoffeeShop")
        // Checked at once, without waiting, right after the refresh and the pick.
        assertEquals("requested", ApiStub.store["homeoffice/scan"])
        // the edit sheet keeps the picked name (an open network: no password) and saves it
        tap(page, s(R.string.hoiq_edit))
        shows(page, s(R.string.hoiq_ssid, "CoffeeShop"))
        tap(page, s(R.string.hoiq_save))
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/hotspots"]?.contains("\"ssid\":\"CoffeeShop\"") == true })
    }

    @Test
    fun aDeviceIsChosenForTheWorkNetwork() {
        // Seeds one device-restricted hotspot with no allowed devices, so the chosen device
        // becomes the list's only entry.
        ApiStub.store["homeoffice/hotspots"] = """[{"id":1,"ssid":"Work","password":"workpass1","radioBands":{"band24":true,"band5":false,"band6":false},"deviceRestricted":true,"allowedDevices":[]}]"""
        val page = open()
        tap(page, Phone.app.getString(R.string.addDevices))
        // The check box before the device's row.
        fun box() = nodes(page.window.decorView).lastOrNull { n ->
            SemanticsProperties.ToggleableState in n.config && n.parent?.children?.let { c ->
                c.indexOfFirst { it.id == n.id }.let { i -> i >= 0 && i + 1 < c.size && subtreeTexts(c[i + 1]).contains("00:00:00:00:00:02") }
            } == true
        }
        // The box is the toggleable node whose next sibling's subtree holds 00:00:00:00:00:02. The
        // check i + 1 < c.size keeps the last child from reading past the list.
        assertTrue("no device in ${shown(page)}", Phone.waitFor { box() != null })
        box()!!.config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
        tap(page, s(R.string.hoiq_apply))
        // The exact JSON fragment shows the saved list holds this MAC alone.
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/hotspots"]?.contains("\"allowedDevices\":[\"00:00:00:00:00:02\"]") == true })
    }

    @Test
    fun anAllowedDeviceIsRemoved() {
        // Two allowed MACs are seeded so the test can show that removing one keeps the other.
        ApiStub.store["homeoffice/hotspots"] = """[{"id":1,"ssid":"Work","password":"workpass1","radioBands":{"band24":true,"band5":false,"band6":false},"deviceRestricted":true,"allowedDevices":["aa:aa:aa:aa:aa:01","aa:aa:aa:aa:aa:02"]}]"""
        val page = open()
        tap(page, s(R.string.hoiq_remove, "aa:aa:aa:aa:aa:01"))
        // Comparing with false also fails while the entry is missing, since the null result
        // differs from false, so the hotspots must still be stored.
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/hotspots"]?.contains("aa:aa:aa:aa:aa:01") == false })
        assertTrue(ApiStub.store["homeoffice/hotspots"]!!.contains("aa:aa:aa:aa:aa:02"))
    }

    @Test
    fun theServiceIsRestartedAfterConfirming() {
        val page = open()
        tap(page, s(R.string.hoiq_edit))
        // The restart item asks for confirmation, and the next tap on the restart label gives it
        // before the stub records the restart.
        tap(page, s(R.string.restart_title))
        tap(page, s(R.string.restart))
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/restart"] == "1" })
    }

    @Test
    fun myNetworkOpensFromThePageMenu() {
        val page = open()
        tap(page, s(R.string.my_networks))
        // The networks page is only requested, by its action, and is not launched here.
        assertEquals("com.bradavo.networksui.MY_NETWORKS_PAGE", Phone.nextStarted()?.action)
    }
}
