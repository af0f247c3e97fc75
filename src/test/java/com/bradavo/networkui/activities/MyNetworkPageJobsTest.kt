package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.runBlocking
import model.DashboardAvailabilityModel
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

/** The My Network page (MY_NETWORKS_PAGE) after the app's sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyNetworkPageJobsTest {
    @Before
    fun signedIn() {
        signIn()
        val app = Phone.app as IBradavoApplication
        // What the login and the router setup keep for the Apigee calls: the account's org and the
        // router's serial number.
        runBlocking { app.keyValueStore.put("orgID", "org-1") }
        app.runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", "SN-router-1")
    }

    @After
    fun close() = Phone.closeAll()

    private fun openPage(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        val ok = Phone.waitFrames { "Home WiFi" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
        return screen
    }

    // The texts of the page and of the sheets over it, typed ones included.
    private fun allTexts(screen: Activity) = windowNodes(screen.window.decorView).flatMap { n ->
        ownTexts(n) + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun tap(screen: Activity, text: String) =
        clickNearest(windowNodes(screen.window.decorView).first { text in ownTexts(it) })

    @Test
    fun thePageShowsThePrimaryNetwork() {
        openPage()
    }

    @Test
    fun tappingThePrimaryNetworkShowsItsSsidAndPassword() {
        val screen = openPage()
        tap(screen, "Home WiFi")
        // The sheet shows the SSID and the masked passphrase the router keeps.
        val masked = "\u2022".repeat("password123".length)
        val ok = Phone.waitFrames { allTexts(screen).count { it == "Home WiFi" } == 2 && masked in allTexts(screen) }
        assertTrue(allTexts(screen).toString() + ApiStub.requests, ok)
    }

    @Test
    fun theHomeTabOpensTheHomePage() {
        val screen = openPage()
        tap(screen, screen.getString(com.jalrizo.smarthome.R.string.homeTab))
        assertEquals("com.bradavo.home.HOME_PAGE", Phone.nextStarted()?.action)
    }

    @Test
    fun aRouterWithSatelliteSupportOffersToAddOne() {
        // The router's features as the home page keeps them: this router takes satellites.
        (Phone.app as IBradavoApplication).runtimeState.putObject("FEATURES", DashboardAvailabilityModel(satellite = true))
        val screen = openPage()
        val add = screen.getString(com.jalrizo.smarthome.R.string.satelliteItemTitle)
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { add in allTexts(screen) })
        tap(screen, add)
        assertEquals("com.bradavo.networksui.SCAN_SATELLITE", Phone.nextStarted()?.action)
    }
}
