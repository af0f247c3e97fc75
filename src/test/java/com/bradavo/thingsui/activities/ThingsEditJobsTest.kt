/*
 * Calls PersonaViewModel directly for two edits of device dev-1. The Before step seeds the device
 * and a place in ApiStub.store, signs in, and creates a ViewModel whose deviceName is set to the
 * device id. Each test then checks the stored device record.
 */
package com.bradavo.thingsui.activities

import app.device.PersonaViewModel
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** Renaming a thing and moving it to a place, through the edit screen's ViewModel. */
@RunWith(RobolectricTestRunner::class)
class ThingsEditJobsTest {
    private lateinit var vm: PersonaViewModel

    @Before
    fun signedIn() {
        Phone.app
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        signIn()
        // deviceName holds the id "dev-1", which the calls below use.
        vm = PersonaViewModel(Phone.app).apply { deviceName = "dev-1" }
    }

    @Test
    fun anEmptyNameIsRejectedWithoutARequest() {
        // A name made only of spaces.
        vm.changeFirstName("  ")
        assertFalse(vm.submitDeviceName(Phone.app))
        // submitDeviceName returns false at once, and the rename flow holds an Error whose
        // errorType the test expects to be 100.
        assertEquals(100, (vm.observeRename().value as Result.Error).errorType)
        // The stored name is unchanged, so no rename reached ApiStub.
        assertTrue("Tablet" in ApiStub.store["things:dev-1"]!!)
    }

    @Test
    fun moveAThingToAPlace() {
        vm.addDeviceToPlace("place-1", "dev-1")
        // The move is seen as the device's placeId becoming place-1.
        assertTrue(Phone.waitFor { "\"placeId\":\"place-1\"" in ApiStub.store["things:dev-1"]!! })
    }
}
