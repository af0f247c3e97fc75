package com.bradavo.home.activities.equipment

import app.res.dimens.StringIds
import app.resources.AppText
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.activities.scandevice.RouterSetupPages.next
import com.bradavo.home.activities.scandevice.RouterSetupPages.openDetails
import com.bradavo.home.activities.scandevice.RouterSetupPages.showToCamera
import com.bradavo.home.activities.scandevice.RouterSetupPages.toWifi
import com.bradavo.home.activities.scandevice.RouterSetupPages.type
import com.bradavo.networkui.activities.allTexts
import com.bradavo.networkui.activities.tap
import model.DashboardRouterMapModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/**
 * Setting up a mesh at the end of router setup: the Wi-Fi named and saved, "set up mesh" opens the
 * satellite scan, the scanned satellite is named and added to the router it was set up with.
 */
@RunWith(RobolectricTestRunner::class)
class MeshSetupJobsTest {

    @Test
    fun scannedSatelliteIsAddedToTheRouter() {
        signIn()
        val wifi = toWifi(openDetails(), "001122334488", "SN1234567893", "ACC-88")
        // The page fills its fields with the loaded primary network: the new name is typed after that.
        assertTrue(Phone.waitFor { "Home WiFi" in Phone.visibleText(wifi) })
        type(wifi, 0, "MeshNet")
        type(wifi, 1, "s3cretPass!")
        tap(wifi, Phone.app.getString(AppText.save))
        assertTrue(Phone.waitFor { ApiStub.store["network:primary"]?.contains("\"ssid\":\"MeshNet\"") == true })
        val mesh = Phone.app.getString(ResourceIds2.setupMeshLabel)
        assertTrue(Phone.waitFrames { mesh in allTexts(wifi) })
        tap(wifi, mesh)
        val scan = next(wifi, "com.bradavo.networksui.SCAN_SATELLITE")
        showToCamera(scan, "https://setup.example/s?sn=SAT987654321&mac=AABBCCDDEE01&fs=FSAN00000009")
        val details = next(scan, "com.bradavo.home.SATELLITE_DETAILS")
        assertTrue(Phone.waitFor { "SAT987654321" in allTexts(details) })
        // The fields are MAC, serial, FSAN and name, in that order.
        type(details, 3, "Upstairs")
        tap(details, Phone.app.getString(StringIds.actionButtonLabel))
        assertTrue(Phone.waitFor { ApiStub.store["satellite:added:AA:BB:CC:DD:EE:01"]?.contains("\"rgRouterId\":\"router-1\"") == true })
        next(details, "com.bradavo.home.HOME_PAGE")
        // Home's next read of the router map holds the satellite.
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        assertTrue(Phone.waitFor { (runtime["ROUTER_MAP"] as? DashboardRouterMapModel)?.routers.orEmpty().any { it.routerName == "Upstairs" } })
    }
}
