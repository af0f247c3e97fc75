/*
 * Opens AddNetworkActivity directly after sign-in and adds a network through the shared form
 * helper, which checks that ApiStub.store keeps it.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The add-network screen (AddNetworkActivity, started by its class) after the app's sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddNetworkScreenJobTest {
    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("network:secondary:") }
        // Endless frame loops wait here instead of spinning the paused looper, and close restores
        // the default for later tests.
        withoutEndlessFrameLoops()
    }

    @After
    fun close() {
        Phone.closeAll()
        withEndlessFrameLoops()
    }

    @Test
    fun aNetworkIsAddedOnTheScreen() {
        val screen = Phone.launch(Intent(Phone.app, AddNetworkActivity::class.java))
        addNetworkThroughTheForm(screen, "Visitors", "Visit2024pass")
    }
}
