package com.bradavo.thingsui.activities

import app.device.WpsViewModel
import app.model3.WpsSummaryModel
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import model2.RouterSsidPrimaryResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.signIn

/** Adding a thing with WPS through the ViewModel AddThingsActivity drives. */
@RunWith(RobolectricTestRunner::class)
class AddThingsJobsTest {

    @Test
    fun showsThePrimaryNetworkThenStartsWps() {
        Phone.app
        signIn()
        val vm = WpsViewModel(Phone.app)
        vm.loadPrimarySsid()
        assertTrue(Phone.waitFor { vm.primarySsid.value is Result.Success<*> })
        assertEquals("Home WiFi", ((vm.primarySsid.value as Result.Success<*>).data as RouterSsidPrimaryResponse).primary.ssid)
        vm.startWps("router-1")
        assertTrue(Phone.waitFor { vm.wpsStartResult.value is Result.Success<*> })
        vm.fetchWpsStatus("router-1")
        assertTrue(Phone.waitFor { vm.wpsGetResult.value is Result.Success<*> })
        assertTrue(((vm.wpsGetResult.value as Result.Success<*>).data as WpsSummaryModel).getStarted() > 0)
    }
}
