package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The speed test jobs through the speed test page, opened by its action, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeedTestJobsTest {
    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.remove("speedtest:results")
        ApiStub.store.remove("speedtest:latency")
        ApiStub.store.keys.removeIf { it.startsWith("speedtest:skip:") }
    }

    // The phone loses or regains its network, as the app's network callback hears it.
    private fun online(on: Boolean) {
        val connectivity = Phone.app.getSystemService(android.net.ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        org.robolectric.Shadows.shadowOf(connectivity).networkCallbacks.forEach { if (on) it.onAvailable(network) else it.onLost(network) }
    }

    @After
    fun closed() {
        Phone.closeAll()
        online(true)
    }

    private fun open(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE"))
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { "Living Room Router" in screenText(screen) })
        return screen
    }

    @Test
    fun theTestRunsAndTheScreenShowsItsSpeedsAndLatency() {
        val screen = open()
        tapLabel(screen, Phone.app.getString(networkui.R.string.bandwidth_test_start))
        // Download and upload of the run, each with its unit, and the latency test's ping.
        val shown = Phone.waitFrames {
            screenText(screen).let { t -> t.any { it.startsWith("250.5 ") } && t.any { it.startsWith("20.5 ") } && t.any { it.startsWith("12 ") } }
        }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", shown)
        assertTrue(ApiStub.requests.toString(), ApiStub.requests.any { it.startsWith("POST v1/csc/device-st/run-speed-test") })
        assertTrue(ApiStub.requests.toString(), ApiStub.requests.any { it.startsWith("POST v1/csc/device-st/run-latency-test") })
    }

    @Test
    fun withoutAConnectionTheScreenSaysSo() {
        online(false)
        val screen = Phone.launch(Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE"))
        val message = Phone.app.getString(commonres.CommonStrings.no_internet_connection)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { message in screenText(screen) })
    }

    @Test
    fun aLoadThatEndsBeforeThePageFirstDrawsLeavesNoLoader() {
        // The router's details and last results come in before the window shows, as on a slow phone.
        withoutEndlessFrameLoops()
        val asked = ApiStub.requests.size
        val c = Robolectric.buildActivity(BandWidthActivity::class.java, Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE")).create().start().resume()
        try {
            assertTrue(ApiStub.requests.toString(), Phone.waitFor { ApiStub.requests.drop(asked).any { "latency-test-results" in it } })
            Phone.waitFor(300) { false }
            c.visible()
            val loader = Phone.app.getString(app.res.dimens.StringIds.loader_description)
            val gone = Phone.waitFrames(2_000) { windowNodes(c.get().window.decorView).none { loader in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
            assertTrue(screenText(c.get()).toString(), gone)
        } finally {
            c.pause().stop().destroy()
            withEndlessFrameLoops()
        }
    }

    // A mesh router's result is read 10 s after its start: the clock runs half a second at a time.
    private fun whileTheClockRuns(done: () -> Boolean): Boolean = (1..80).any {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        Thread.sleep(20)
        done()
    }

    @Test
    fun aMeshIsTestedRouterByRouter() {
        // An SSO sign-in: the mesh's routers come from the router map and each one runs its test.
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        ApiStub.store.keys.removeIf { it.startsWith("speedtest:router:") }
        val screen = open()
        assertTrue(screenText(screen).toString(), Phone.waitFrames { "Office Satellite" in screenText(screen) })
        tapLabel(screen, Phone.app.getString(networkui.R.string.bandwidth_test_start))
        // A router's row with its results is tall and the bottom bar holds the provider's line: the
        // user scrolls to each router's row to read its speeds.
        val routers = listOf("Living Room Router", "Office Satellite")
        fun showsItsResult(index: Int): Boolean {
            nodesWith(screen, SemanticsActions.ScrollToIndex).forEach { n -> runCatching { n.config[SemanticsActions.ScrollToIndex].action!!(index) } }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            return screenText(screen).dropWhile { it != routers[index] }.drop(1).takeWhile { it !in routers }.any { it.startsWith("250.5 ") }
        }
        val ok = whileTheClockRuns { routers.indices.all { showsItsResult(it) } }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", ok)
        assertTrue(ApiStub.store.keys.toString(), listOf("router-1", "router-2").all { ApiStub.store.containsKey("speedtest:router:$it") })
    }

    @Test
    fun afterAMeshRunADevicesWifiExperienceIsShown() {
        val application = Phone.app as IBradavoApplication
        application.configurations.addBoolConfig("sso_login", true)
        val screen = open()
        assertTrue(screenText(screen).toString(), Phone.waitFrames { "Office Satellite" in screenText(screen) })
        tapLabel(screen, Phone.app.getString(networkui.R.string.bandwidth_test_start))
        // The connected devices follow the two routers' rows and the section's header: the user
        // scrolls down to them.
        val shown = whileTheClockRuns {
            nodesWith(screen, SemanticsActions.ScrollToIndex).forEach { n -> runCatching { n.config[SemanticsActions.ScrollToIndex].action!!(3) } }
            "Tablet" in screenText(screen)
        }
        assertTrue("${screenText(screen)} ${ApiStub.requests}", shown)
        // The device's Wi-Fi experience sheet; from it the user skips the device from the test.
        tapLabel(screen, "Tablet")
        val skip = Phone.app.getString(com.jalrizo.smarthome.R.string.skip_devices_title)
        assertTrue(screenText(screen).toString(), Phone.waitFrames { skip in screenText(screen) })
        tapLabel(screen, skip)
        assertTrue(ApiStub.requests.toString(), Phone.waitFrames { ApiStub.store.containsKey("speedtest:skip:dev-1") })
    }

    @Test
    fun theProvidersPrivacyPolicyOpensInTheBrowser() {
        val application = Phone.app as IBradavoApplication
        application.configurations.addBoolConfig("sso_login", true)
        val screen = open()
        val poweredBy = Phone.app.getString(app.resources.R.string.powered_by)
        assertTrue(screenText(screen).toString(), Phone.waitFrames { poweredBy in screenText(screen) })
        tapLabel(screen, poweredBy)
        val opened = Phone.nextStarted()
        assertEquals(android.content.Intent.ACTION_VIEW, opened?.action)
        assertEquals("http://www.speedtest.net/privacy", opened?.dataString)
    }
}
