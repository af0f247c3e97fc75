/*
 * Drives the camera scan pages by handing generated QR frames to the screen's barcode analyzer
 * through RouterSetupPages.showToCamera. Two tests launch a scan page directly and check that a
 * decoded label URL starts the matching details page and leaves the label's values in the app's
 * cacheStore. The other two open the details page, click its first scan icon to reach the
 * full-screen scan, and check the MAC that comes back, either in the finished page's result intent
 * or, once delivered with receiveResult, shown on the details page.
 */
package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bradavo.home.activities.scandevice.RouterSetupPages.showToCamera
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn

/** Scanning a label with the camera: the router (SCAN_DEVICE) or a satellite (SCAN_SATELLITE) opens its details page; the full-screen scan hands one field back. */
@RunWith(RobolectricTestRunner::class)
class ScanDeviceJobsTest {

    @Test
    fun scannedLabelOpensTheDetails() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.SCAN_DEVICE"))
        showToCamera(screen, "https://setup.example/r?sn=SN1234567890&mac=001122334455")
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.DEVICE_DETAILS" })
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        // The label's mac value 001122334455 is stored with colons, two digits per group.
        assertEquals("00:11:22:33:44:55", runtime.getString("RUNTIME_STATE_MAC_ADDRESS"))
        assertEquals("SN1234567890", runtime.getString("RUNTIME_STATE_SERIAL_NUMBER"))
    }

    @Test
    fun scannedSatelliteLabelOpensItsDetails() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.networksui.SCAN_SATELLITE"))
        showToCamera(screen, "https://setup.example/s?sn=SAT987654321&mac=AABBCCDDEEFF&fs=FS01")
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.SATELLITE_DETAILS" })
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        // Satellite values are read with the index operator under their own keys, and the label's
        // mac is not checked.
        assertEquals("SAT987654321", runtime["SATELLITE_SERIAL"])
        assertEquals("FS01", runtime["SATELLITE_FSAN"])
    }

    @Test
    fun fullScreenScanGivesTheMacBackToTheDetails() {
        signIn()
        // The scan icon of the details page's MAC field.
        val details = RouterSetupPages.openDetails()
        val scanIcon = Phone.app.getString(StringIds.trailingIconTestTag)
        // The first node tagged as a trailing icon is taken as the MAC field's scan icon.
        clickNearest(nodes(details).first { it.config.getOrNull(SemanticsProperties.TestTag) == scanIcon })
        val screen = RouterSetupPages.next(details, "com.bradavo.home.FULL_SCREEN_SCAN")
        showToCamera(screen, "001122334455")
        // The result code and intent read below are only checked once the scan page has finished
        // itself after reading the code.
        assertTrue(Phone.waitFor { screen.isFinishing })
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Scanned without colons, the value comes back unchanged under the macAddress extra.
        assertEquals("001122334455", result.resultIntent.getStringExtra("macAddress"))
    }

    @Test
    fun macScannedWithColonsFillsTheDetails() {
        signIn()
        val details = RouterSetupPages.openDetails()
        val scanIcon = Phone.app.getString(StringIds.trailingIconTestTag)
        clickNearest(nodes(details).first { it.config.getOrNull(SemanticsProperties.TestTag) == scanIcon })
        // Unlike the test above, the start request is kept so the result can be handed back to the
        // details page with receiveResult.
        val request = Phone.started("com.bradavo.home.FULL_SCREEN_SCAN")!!
        val screen = Phone.launch(Intent(request))
        showToCamera(screen, "00:11:22:33:44:55")
        assertTrue(Phone.waitFor { screen.isFinishing })
        // receiveResult delivers the scan page's result code and intent to the details page, as if
        // the scan page had returned to it.
        shadowOf(details).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The scanned 00:11:22:33:44:55 shows in the field as 001122334455, with its colons
        // removed.
        assertTrue(Phone.visibleText(details).toString(), Phone.waitFrames { "001122334455" in Phone.visibleText(details) })
    }
}
