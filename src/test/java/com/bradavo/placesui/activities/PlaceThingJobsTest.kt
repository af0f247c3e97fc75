/*
 * Seeds the Kitchen place holding one Laptop, signs in and opens the place's page through
 * openPlace. The first test clicks the Laptop row and checks that the started intent asks for the
 * things details page with DEVICE_ID dev-2. The second clicks the last toggleable, clickable node
 * and waits for the stored Laptop to become blocked.
 */
package com.bradavo.placesui.activities

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** A thing of a place opens its details page from the place's page, and its internet is paused there. */
@RunWith(RobolectricTestRunner::class)
class PlaceThingJobsTest {

    @Test
    fun aThingOfAPlaceOpensItsDetails() {
        // The value is discarded; the line only makes the read happen before seeding and sign-in.
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        ApiStub.store["things:dev-2"] = """{"name":"Laptop","type":2,"isBlocked":false,"placeId":"place-1"}"""
        signIn()
        val page = openPlace("Kitchen")
        assertTrue(Phone.waitFor { "Laptop" in Phone.visibleText(page) })
        // The result is discarded. The call is made before the tap, so the nextStarted after the
        // tap reads what that tap started.
        Phone.nextStarted()
        nodes(page).last { SemanticsActions.OnClick in it.config && "Laptop" in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        val opened = Phone.nextStarted()!!
        assertEquals("com.bradavo.thingsui.THINGS_DETAILS_PAGE", opened.action)
        assertEquals("dev-2", opened.getStringExtra("DEVICE_ID"))
    }

    @Test
    fun aThingOfAPlaceIsPausedFromItsSwitch() {
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        ApiStub.store["things:dev-2"] = """{"name":"Laptop","type":2,"isBlocked":false,"placeId":"place-1"}"""
        signIn()
        val page = openPlace("Kitchen")
        assertTrue(Phone.waitFor { "Laptop" in Phone.visibleText(page) })
        // Laptop is the only thing seeded for place-1, so the last node that is both toggleable
        // and clickable is taken as its switch.
        nodes(page).last { SemanticsProperties.ToggleableState in it.config && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // The seed has isBlocked false, so true can only come from the switch.
        assertTrue(Phone.waitFor { "\"isBlocked\":true" in ApiStub.store["things:dev-2"]!! })
    }
}
