package com.bradavo.thingsui.activities

import app.device.PersonaViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** A thing's name is checked as a name (not as an email address) before the rename is sent. */
@RunWith(RobolectricTestRunner::class)
class ThingsRenameJobsTest {

    @Test
    fun aThingIsRenamedToAPlainName() {
        Phone.app
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        signIn()
        val vm = PersonaViewModel(Phone.app).apply { deviceName = "dev-1" }
        vm.changeFirstName("Kids tablet")
        assertTrue(vm.submitDeviceName(Phone.app))
        assertTrue(Phone.waitFor { "Kids tablet" in ApiStub.store["things:dev-1"]!! })
    }
}
