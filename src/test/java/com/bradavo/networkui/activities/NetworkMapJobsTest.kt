package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** The network map (MY_NETWORKS_MAP_PAGE) after the app's sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkMapJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun close() = Phone.closeAll()

    /**
     * Flattens the own texts of every node under the decor view into one list, so a check sees the
     * whole window at once; each call gathers them afresh, so a wait sees the newest frame.
     */
    private fun texts(screen: Activity) = windowNodes(screen.window.decorView).flatMap { ownTexts(it) }

    /**
     * Waits for the device "Tablet" rather than the router, so each test starts with the device
     * rows drawn; when the wait fails, the message lists ApiStub.requests to show which calls were
     * made.
     */
    private fun openMap(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_MAP_PAGE"))
        val ok = Phone.waitFrames { "Tablet" in texts(screen) }
        assertTrue(texts(screen).toString() + ApiStub.requests, ok)
        return screen
    }

    @Test
    fun theMapShowsTheRouterAndItsDevices() {
        val screen = openMap()
        assertTrue(texts(screen).toString(), "Living Room Router" in texts(screen) && "Phone" in texts(screen))
    }

    @Test
    fun searchNarrowsTheMapToTheMatchingDevice() {
        val screen = openMap()
        // The user taps the search icon of the top bar and types part of a device name.
        clickNearest(windowNodes(screen.window.decorView).first {
            it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { d -> d.contains("right icon 1", ignoreCase = true) }
        })
        // The text field exists only after search opens, so frames run until a SetText node shows;
        // this wait is not asserted, and the following first throws if no field appeared.
        Phone.waitFrames { windowNodes(screen.window.decorView).any { SemanticsActions.SetText in it.config } }
        windowNodes(screen.window.decorView).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("lap"))
        // "lap" matches "Laptop" but not "Tablet", so both conditions must hold in the same frame
        // for the narrowing to count.
        val ok = Phone.waitFrames { "Laptop" in texts(screen) && "Tablet" !in texts(screen) }
        assertTrue(texts(screen).toString(), ok)
    }

    @Test
    fun theSsidFilterShowsOnlyTheDevicesOnThatNetwork() {
        val screen = openMap()
        // Picking the "Guest WiFi" filter must leave only "Phone"; both other devices have to be
        // gone at once.
        tapLabel(screen, "Guest WiFi")
        val ok = Phone.waitFrames { "Phone" in texts(screen) && "Tablet" !in texts(screen) && "Laptop" !in texts(screen) }
        assertTrue(texts(screen).toString(), ok)
    }

    @Test
    fun tappingADeviceOpensItsDetails() {
        val screen = openMap()
        tapLabel(screen, "Tablet")
        // The sheet shows the device's details as the API gives them (its MAC address) and a way to it.
        val shown = Phone.waitFrames { "Goto device" in texts(screen) && "00:00:00:00:00:01" in texts(screen) }
        assertTrue(texts(screen).toString() + ApiStub.requests, shown)
        clickNearest(windowNodes(screen.window.decorView).first { "Goto device" in ownTexts(it) })
        // nextStarted gives the intent the sheet launched; it must carry the tapped device's id
        // "dev-1" under DEVICE_ID.
        val started = Phone.nextStarted()
        assertEquals("com.bradavo.thingsui.THINGS_DETAILS_PAGE", started?.action)
        assertEquals("dev-1", started?.getStringExtra("DEVICE_ID"))
    }
}
