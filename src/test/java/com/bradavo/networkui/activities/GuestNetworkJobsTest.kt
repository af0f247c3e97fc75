/*
 * Exercises the My Network page's guest-network form and sheets under Robolectric. Before each
 * test it signs in, drops every "network:secondary:" key from ApiStub.store and makes endless
 * frame loops wait. After each test it closes the screens and restores the loops. One test adds
 * two networks through the form and then opens each one's sheet to find its own masked passphrase.
 * The other two submit an empty name, once plainly and once scheduled, and expect the refusal
 * message with no secondary network stored.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/**
 * The rule of the guest / secondary Wi-Fi form on the My Network page that a network needs a name, and each guest
 * network's own passphrase on its sheet. Adding,
 * editing and deleting run through the screens (MyNetworkPageJobsTest, AddNetworkScreenJobTest,
 * SecondaryNetworkScreensJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class GuestNetworkJobsTest {
    @Before
    fun signedIn() {
        signIn()
        // Each test starts with no secondary-network keys, so the assertFalse checks see only its
        // own writes.
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
        withoutEndlessFrameLoops()
    }

    @After
    fun close() {
        Phone.closeAll()
        withEndlessFrameLoops()
    }

    @Test
    fun eachGuestNetworksSheetWithoutSsoShowsItsOwnPassphrase() {
        // The passphrases differ in length, 12 and 15 characters, so each sheet's mask differs
        // too; for example, "Kids2024pass" masks to 12 bullets.
        val networks = listOf("Kids" to "Kids2024pass", "Office" to "Office-pass-99!")
        for ((ssid, passphrase) in networks) {
            val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
            tapWhenShown(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_title))
            addNetworkThroughTheForm(screen, ssid, passphrase)
            // Each network is added from a freshly launched page, so no form or sheet from the
            // previous pass stays open.
            Phone.closeAll()
        }
        for ((ssid, passphrase) in networks) {
            val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
            // Tapping the network's name opens its sheet.
            tapWhenShown(screen, ssid)
            // The sheet shows the network's own passphrase (masked), not the primary network's.
            val masked = "\u2022".repeat(passphrase.length)
            // allTexts also holds typed field contents, so the mask is found whether it is shown
            // as text or as field content.
            assertTrue(allTexts(screen).toString() + ApiStub.requests, Phone.waitFrames { masked in allTexts(screen) })
            Phone.closeAll()
        }
    }

    @Test
    fun anEmptyNameIsRefusedWithItsMessage() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        // The page must show "Home WiFi" before add is tapped, so the tap lands on a loaded page.
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { "Home WiFi" in allTexts(screen) })
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_title))
        fillAndSubmitTheForm(screen, "", "Guest2024pass")
        val refused = Phone.app.getString(Strings.noSpacesInputBlank)
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { refused in allTexts(screen) })
        // No secondary-network key may exist after the refusal.
        assertFalse(ApiStub.requests.toString(), ApiStub.store.keys.any { it.startsWith("network:secondary:") })
    }

    @Test
    fun aScheduledNetworkWithAnEmptyNameIsRefusedWithItsMessage() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { "Home WiFi" in allTexts(screen) })
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.add_network_title))
        fillAndSubmitTheForm(screen, "", "Guest2024pass", scheduled = true)
        val refused = Phone.app.getString(Strings.noSpacesInputBlank)
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { refused in allTexts(screen) })
        // Gives the scheduled path the whole 5000 ms to write a key, and assertFalse then needs
        // none to have appeared.
        val added = Phone.waitFrames(5_000) { ApiStub.store.keys.any { it.startsWith("network:secondary:") } }
        assertFalse(allTexts(screen).toString() + ApiStub.requests, added)
    }
}
