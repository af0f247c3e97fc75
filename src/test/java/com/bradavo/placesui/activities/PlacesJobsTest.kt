package com.bradavo.placesui.activities

import app.auth2.AddPlaceViewModel
import app.auth2.EditFormState
import app.auth2.EditPlaceViewModel
import app.auth2.PlaceEditViewModel
import app.auth2.SessionViewModel
import app.model2.DeviceThingsModel
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The places jobs: list, add, detail, pause a thing, edit, remove a thing, delete, add things. */
@RunWith(RobolectricTestRunner::class)
class PlacesJobsTest {

    @Before
    fun kitchenHoldsTheLaptop() {
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        ApiStub.store["things:dev-2"] = """{"name":"Laptop","type":2,"isBlocked":false,"placeId":"place-1"}"""
        signIn()
    }

    private fun thing(id: String) = ApiStub.store["things:$id"]!!

    @Test
    fun addAPlaceWithAThingAndRejectAnEmptyName() {
        val vm = EditPlaceViewModel(Phone.app)
        vm.submit(Phone.app)
        assertEquals(100, (vm.getSubmitFlow().value as Result.Error).errorType)
        vm.onNameChanged("Garage")
        vm.setThingSelected(true, DeviceThingsModel(deviceId = "dev-1"))
        vm.submit(Phone.app)
        assertTrue(Phone.waitFor { "\"placeId\":\"place-2\"" in thing("dev-1") })
        assertTrue("Garage" in ApiStub.store["places:place-2"]!!)
    }

    @Test
    fun tappingAPlaceOpensItsThings() {
        val screen = openPlace("Kitchen")
        assertTrue("${Phone.visibleText(screen)}", Phone.waitFor { "Laptop" in Phone.visibleText(screen) })
    }

    @Test
    fun pauseAndResumeAThingOfAPlace() {
        val vm = SessionViewModel(Phone.app).apply { deviceId = "place-1" }
        vm.unbind("dev-2")
        assertTrue(Phone.waitFor { "\"isBlocked\":true" in thing("dev-2") })
        vm.bind("dev-2")
        assertTrue(Phone.waitFor { "\"isBlocked\":false" in thing("dev-2") })
    }

    @Test
    fun renameAPlaceAndRejectAnEmptyName() {
        val vm = PlaceEditViewModel(Phone.app).apply { setPlaceId("place-1") }
        vm.setUiState(EditFormState(name = ""))
        vm.validateAndSave(Phone.app)
        assertEquals(100, (vm.getEditPlaceResult().value as Result.Error).errorType)
        vm.onFirstNameChanged("Den")
        vm.validateAndSave(Phone.app)
        assertTrue(Phone.waitFor { "\"Den\"" in ApiStub.store["places:place-1"]!! })
    }

    @Test
    fun removeAThingThenDeleteThePlace() {
        val vm = PlaceEditViewModel(Phone.app).apply { setPlaceId("place-1") }
        vm.removeDevice("dev-2")
        assertTrue(Phone.waitFor { "\"placeId\":\"\"" in thing("dev-2") })
        vm.deletePlace()
        assertTrue(Phone.waitFor { !ApiStub.store.containsKey("places:place-1") })
    }

    @Test
    fun addThingsToAPlace() {
        val vm = AddPlaceViewModel(Phone.app).apply { placeName = "place-1"; placeAddress = "Kitchen" }
        vm.setThingSelected(true, DeviceThingsModel(deviceId = "dev-1"))
        vm.saveProfile()
        assertTrue(Phone.waitFor { "\"placeId\":\"place-1\"" in thing("dev-1") })
    }
}
