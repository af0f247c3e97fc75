/*
 * Checks the satellite details page reached from the satellite scan: an empty name blocks the add,
 * a colon-separated MAC fills its field, and a named satellite is added. Each test signs in,
 * launches the scan, shows a setup URL to the camera and follows the next started activity to the
 * details page. It then drives the form by taps and typing and reads the add request back from
 * ApiStub.store, keyed by the MAC.
 */
package com.bradavo.home.activities.equipment

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.res.dimens.StringIds
import app.resources.ResourceIds2
import com.bradavo.home.activities.scandevice.RouterSetupPages.next
import com.bradavo.home.activities.scandevice.RouterSetupPages.showToCamera
import com.bradavo.home.activities.scandevice.RouterSetupPages.type
import com.bradavo.networkui.activities.allTexts
import com.bradavo.networkui.activities.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn

/** Satellite details (SATELLITE_DETAILS, from the satellite scan): a satellite without a name is refused and nothing is added; a named one is added. */
@RunWith(RobolectricTestRunner::class)
class SatelliteDetailsJobsTest {

    @Test
    fun emptyNameShowsItsMessageAndAddsNothing() {
        signIn()
        val scan = Phone.launch(Intent("com.bradavo.networksui.SCAN_SATELLITE"))
        showToCamera(scan, "https://setup.example/s?sn=SN0000000001&mac=AABBCC445566&fs=FSAN00000001")
        val screen = next(scan, "com.bradavo.home.SATELLITE_DETAILS")
        // Waiting for the scanned serial makes sure the form is filled from the label before the
        // button is tapped.
        assertTrue(Phone.waitFor { "SN0000000001" in allTexts(screen) })
        // The name field is still empty at this point.
        tap(screen, Phone.app.getString(StringIds.actionButtonLabel))
        val message = Phone.app.getString(ResourceIds2.blankFieldError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        // The key holds the URL's MAC in colon form: AABBCC445566 becomes AA:BB:CC:44:55:66.
        assertEquals(null, ApiStub.store["satellite:added:AA:BB:CC:44:55:66"])
        // No activity was started, so the page stays open after the refusal.
        assertEquals(null, Phone.nextStarted()?.action)
    }

    @Test
    fun macScannedWithColonsFillsItsField() {
        signIn()
        val scan = Phone.launch(Intent("com.bradavo.networksui.SCAN_SATELLITE"))
        showToCamera(scan, "https://setup.example/s?sn=SN0000000002&mac=AABBCC445577&fs=FSAN00000002")
        val screen = next(scan, "com.bradavo.home.SATELLITE_DETAILS")
        assertTrue(Phone.waitFor { "SN0000000002" in allTexts(screen) })
        // The MAC field's scan icon, the first of the form.
        val scanIcon = Phone.app.getString(StringIds.trailingIconTestTag)
        // Takes the first tagged icon because the MAC field comes first in the form.
        clickNearest(nodes(screen).first { it.config.getOrNull(SemanticsProperties.TestTag) == scanIcon })
        // The started request is kept so the scan's result can be handed back for that same
        // request.
        val request = Phone.started("com.bradavo.home.FULL_SCREEN_SCAN")!!
        val full = Phone.launch(Intent(request))
        showToCamera(full, "00:11:22:33:44:99")
        // Only once the scan page is finishing are its result code and intent complete.
        assertTrue(Phone.waitFor { full.isFinishing })
        // The scan page's result is handed to the details page through Robolectric's shadow, as
        // the answer to the kept request.
        shadowOf(screen).receiveResult(request, shadowOf(full).resultCode, shadowOf(full).resultIntent)
        // "00:11:22:33:44:99" shows in the field as 001122334499. On failure the message lists the
        // screen's texts.
        assertTrue(allTexts(screen).toString(), Phone.waitFrames { "001122334499" in allTexts(screen) })
    }

    // The label's FSAN is short and has no password rules to meet.
    @Test
    fun namedSatelliteWithAShortFsanIsAdded() {
        signIn()
        val scan = Phone.launch(Intent("com.bradavo.networksui.SCAN_SATELLITE"))
        // The label's FSAN here is FS01.
        showToCamera(scan, "https://setup.example/s?sn=SAT987654321&mac=AABBCCDDEEFF&fs=FS01")
        val screen = next(scan, "com.bradavo.home.SATELLITE_DETAILS")
        assertTrue(Phone.waitFor { "SAT987654321" in allTexts(screen) })
        // The fields are MAC, serial, FSAN and name, in that order.
        type(screen, 3, "Upstairs")
        tap(screen, Phone.app.getString(StringIds.actionButtonLabel))
        // The add request is keyed by AA:BB:CC:DD:EE:FF, from the URL's AABBCCDDEEFF, and its body
        // must carry the FSAN.
        assertTrue(Phone.waitFor { ApiStub.store["satellite:added:AA:BB:CC:DD:EE:FF"]?.contains("FS01") == true })
    }
}
