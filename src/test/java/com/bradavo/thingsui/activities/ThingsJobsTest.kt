/*
 * Calls DeviceRepository directly against ApiStub. Before each test, a things:dev-1 record is put
 * into ApiStub.store and the token from signIn becomes the bearer. The tests then check listing,
 * details of a known id and an unknown one, and how the block, unblock and rename calls rewrite
 * that stored record.
 */
package com.bradavo.thingsui.activities

import app.map.api2.DeviceRepository
import app.model3.DeviceEntity
import app.model3.DeviceListResponse
import app.network.error.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The things jobs through the app's device repository against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ThingsJobsTest {
    private lateinit var bearer: String
    /**
     * This is a getter, so each use builds a new DeviceRepository on the current application.
     */
    private val repository get() = DeviceRepository(Phone.app)

    @Before
    fun signedIn() {
        // Booting the application here starts ApiStub before its store is seeded.
        Phone.app
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        bearer = signIn().token
    }

    @Test
    fun listsTheThings() {
        val list = runBlocking { repository.getDeviceListWithRetry(bearer) } as Result.Success<*>
        // The names are sorted so the order of the response does not matter, and a null name
        // counts as an empty string.
        assertEquals(listOf("Laptop", "Phone", "Tablet"), (list.data as DeviceListResponse).devices!!.map { it.name.orEmpty() }.sorted())
    }

    @Test
    fun detailsOfAThingAndOfAnUnknownOne(): Unit = runBlocking {
        assertEquals("Tablet", ((repository.getDeviceDetails(bearer, "dev-1") as Result.Success<*>).data as DeviceEntity).name)
        // An id with no stored record comes back as Result.Error with errorType 404.
        assertEquals(404, (repository.getDeviceDetails(bearer, "dev-9") as Result.Error).errorType)
    }

    @Test
    fun pauseResumeAndRenameAThing(): Unit = runBlocking {
        // The order matters: postDeviceId has to set isBlocked to true before fetchDeviceInfo can
        // be seen setting it back to false.
        repository.postDeviceId(bearer, "dev-1")
        assertTrue("\"isBlocked\":true" in ApiStub.store["things:dev-1"]!!)
        repository.fetchDeviceInfo(bearer, "dev-1")
        assertTrue("\"isBlocked\":false" in ApiStub.store["things:dev-1"]!!)
        // The rename call takes the new name and a code, and the stored record must then contain
        // "Kids tablet".
        assertTrue(repository.submitParentControl(bearer, "dev-1", "Kids tablet", "1234") is Result.Success<*>)
        assertTrue("Kids tablet" in ApiStub.store["things:dev-1"]!!)
    }
}
