package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import com.bradavo.calixapp.IBradavoApplication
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

/** The speed test jobs through the speed test page, opened by its action, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeedTestJobsTest {
    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.remove("speedtest:results")
        ApiStub.store.remove("speedtest:latency")
        // The router's serial number the session keeps for the Apigee calls.
        (Phone.app as IBradavoApplication).runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", "SN-router-1")
    }

    @After
    fun closed() {
        Phone.closeAll()
        (Phone.app as IBradavoApplication).runtimeState.putBoolean("NETWORK_CURRENT_STATE", true)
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
        (Phone.app as IBradavoApplication).runtimeState.putBoolean("NETWORK_CURRENT_STATE", false)
        val screen = Phone.launch(Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE"))
        val message = Phone.app.getString(commonres.CommonStrings.no_internet_connection)
        assertTrue("${screenText(screen)} ${ApiStub.requests}", Phone.waitFrames { message in screenText(screen) })
    }
}
