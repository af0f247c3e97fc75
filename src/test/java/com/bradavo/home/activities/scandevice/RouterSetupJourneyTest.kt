package com.bradavo.home.activities.scandevice

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.di4.AppInitializer
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.activities.scandevice.RouterSetupPages.openDetails
import com.bradavo.home.activities.scandevice.RouterSetupPages.toWifi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.DashboardAvailabilityModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn

/**
 * Setting up a router that is already installed, from SETUP_ROUTER: its details typed by hand (the
 * fields offer the full-screen scan), the account that links it, the hardware steps, and the
 * confirmed router goes on to naming its Wi-Fi (SETUP_WIFI) with the router's features and its
 * service provider's id kept.
 */
@RunWith(RobolectricTestRunner::class)
class RouterSetupJourneyTest {

    @Test
    fun installedRouterGoesOnToItsWifi() {
        val before = signIn()
        val details = openDetails()
        // Each of the MAC and serial fields offers the full-screen scan.
        val scanIcon = Phone.app.getString(StringIds.trailingIconTestTag)
        val icons = nodes(details).filter { it.config.getOrNull(SemanticsProperties.TestTag) == scanIcon }
        assertEquals(2, icons.size)
        clickNearest(icons[0])
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.FULL_SCREEN_SCAN" })
        toWifi(details, "001122334477", "SN1234567892", "ACC-77")
        assertEquals("00:11:22:33:44:77/SN1234567892", ApiStub.store["setup:linked"])
        assertTrue((Phone.app as IBradavoApplication).cacheStore.get("FEATURES") is DashboardAvailabilityModel)
        // The router's service provider id is stored as the spId; the timezone stays as it was.
        val profile = runBlocking { AppInitializer.getDeviceRepository().data.first() }
        assertEquals("sp-1", profile.spId)
        assertEquals(before.timezone, profile.timezone)
    }
}
