/*
 * Drives the Home Office IQ page under Robolectric, reading its Compose semantics tree from the
 * window's decor view. Before each test it signs in and drops every ApiStub.store key under
 * "homeoffice/", and after each it closes the launched screens. The helpers work together: shown
 * gathers every Text value, shows waits for a fragment of it, and tap finds a clickable node by
 * exact text and runs its OnClick. The test walks the nearby-network setup from an empty hotspot
 * list to a saved password and then reads the stored hotspot JSON.
 */
package com.bradavo.homeofficeiqui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** Setting up a brand-new work network on the Home Office IQ page, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeOfficeIQSetUpTest {

    @Before
    fun signedIn() {
        Phone.app
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("homeoffice/") }
    }

    @After
    fun close() = Phone.closeAll()

    private fun nodes(page: Activity): List<SemanticsNode> = windowNodes(page.window.decorView)

    /**
     * A node without a Text property adds nothing, because orEmpty turns the missing list into an
     * empty one.
     */
    private fun shown(page: Activity) = nodes(page).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun shows(page: Activity, text: String) =
        assertTrue("$text not in ${shown(page)}", Phone.waitFor(30_000) { shown(page).any { text in it } })

    /**
     * Matches a subtree text exactly and takes the last match in window order, so a container and
     * its child that both qualify resolve to the later node.
     */
    private fun <T> node(page: Activity, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>) =
        nodes(page).lastOrNull { action in it.config && subtreeTexts(it).any { t -> t == text } }

    private fun tap(page: Activity, text: String) {
        assertTrue("no $text to tap in ${shown(page)}", Phone.waitFor { node(page, text, SemanticsActions.OnClick) != null })
        node(page, text, SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!()
        // The condition never holds, so this only lets the app run for 500 ms after the click
        // before the next lookup.
        Phone.waitFor(500) { false }
    }

    @Test
    fun aNewWorkNetworkTakesTheNamePickedNearby() {
        // An empty JSON list is stored, so the page must show the unavailable text first.
        ApiStub.store["homeoffice/hotspots"] = "[]"
        val page = Phone.launch(Intent("com.bradavo.homeofficeiqui.HOME_OFFICE_IQ"))
        shows(page, Phone.app.getString(R.string.hoiq_unavailable))
        tap(page, Phone.app.getString(R.string.hoiq_nearby_networks))
        tap(page, Phone.app.getString(R.string.hoiq_refresh))
        tap(page, "Office-5G")
        tap(page, Phone.app.getString(R.string.hoiq_set_up))
        shows(page, Phone.app.getString(R.string.hoiq_ssid, "Office-5G"))
        val label = Phone.app.getString(R.string.hoiq_password)
        assertTrue(Phone.waitFor { node(page, label, SemanticsActions.SetText) != null })
        node(page, label, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString("officepass1"))
        Phone.waitFor(500) { false }
        tap(page, Phone.app.getString(R.string.hoiq_save))
        // The quoted key-value fragment is checked, and "== true" turns a still-missing entry into
        // false so the wait keeps polling.
        assertTrue(Phone.waitFor { ApiStub.store["homeoffice/hotspots"]?.contains("\"ssid\":\"Office-5G\"") == true })
        assertTrue(ApiStub.store["homeoffice/hotspots"]!!.contains("officepass1"))
    }
}
