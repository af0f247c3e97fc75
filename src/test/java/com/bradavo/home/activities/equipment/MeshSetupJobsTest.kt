package com.bradavo.home.activities.equipment

import app.home.RouterSetupViewModel3
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** Setting up a mesh satellite by hand through the ViewModel SetupMeshActivity drives. */
@RunWith(RobolectricTestRunner::class)
class MeshSetupJobsTest {

    @Test
    fun addASatelliteAndRejectAMissingMac() {
        Phone.app
        signIn()
        val vm = RouterSetupViewModel3(Phone.app)
        vm.updateFormFields("", "SN0000000001", "FSAN00000001", "router-1")
        vm.onNameChanged("Upstairs")
        vm.submit(Phone.app)
        assertEquals(100, (vm.getResultStateFlow().value as Result.Error).errorType)
        vm.updateFormFields("AABBCCDDEEFF", "SN0000000001", "FSAN00000001", "router-1")
        vm.submit(Phone.app)
        assertTrue(Phone.waitFor { vm.getSetupStateFlow().value is Result.Success<*> })
        assertTrue("Upstairs" in ApiStub.store["satellite:added:AABBCCDDEEFF"]!!)
    }
}
