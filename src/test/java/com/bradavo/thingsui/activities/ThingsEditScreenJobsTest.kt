/*
 * Tests the edit-thing screen through the app's real navigation path: the Garage place page, the
 * Tablet row, the details page, then its "More" button. The Before step seeds two places, the
 * device sitting in place-2, and a person with no stations. It also grants fine location before
 * any screen opens. Each test then taps a person, a place or Apply, and checks the records in
 * ApiStub.store. It also confirms that a move needing consent happens only after "yes", and counts
 * the station-add requests it causes.
 */
package com.bradavo.thingsui.activities

import android.Manifest
import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.bradavo.placesui.activities.openPlace
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The edit-thing screen, opened from a thing's details: rename the thing, give it to a person, move it to a place. */
@RunWith(RobolectricTestRunner::class)
class ThingsEditScreenJobsTest {

    @Before
    fun signedIn() {
        Phone.app
        // The tablet stands in the garage, whose page leads to it on this (non-SSO) build.
        ApiStub.store["places:place-2"] = """{"name":"Garage","avatarUrl":""}"""
        // The device's placeId points at place-2, the Garage, which is how that place's page lists
        // it.
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":"place-2"}"""
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        // Anna starts with an empty stations list, so adding dev-1 to it can be seen.
        ApiStub.store["people:persona:anna"] = """{"name":"Anna","avatarUrl":"","isBlocked":false,"stations":[]}"""
        signIn()
        shadowOf(Phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    // The garage's page, the thing's row there, then the details page's edit button.
    private fun open(): Activity {
        val garage = openPlace("Garage")
        assertTrue(Phone.waitFor { "Tablet" in Phone.visibleText(garage) })
        // Only a leaf node with no children that shows Tablet is chosen, so the tap lands on the
        // row's text and not on a container.
        clickNearest(nodes(garage).first { "Tablet" in subtreeTexts(it) && it.children.isEmpty() })
        val details = Phone.follow(garage)
        assertTrue(details is ThingsDetailsActivity)
        assertTrue(Phone.waitFor { "Tablet" in Phone.visibleText(details) })
        // Uses the first node tagged "More". This throws if the tag is missing or has no click
        // action.
        nodes(details).first { it.config.getOrNull(SemanticsProperties.TestTag) == "More" }.config[SemanticsActions.OnClick].action!!()
        val screen = Phone.follow(details)
        // Waiting for both a place and a person shows the screen has loaded both lists.
        assertTrue(Phone.waitFrames { "Kitchen" in Phone.visibleText(screen) && "Anna" in Phone.visibleText(screen) })
        return screen
    }

    /**
     * Does not wait: it takes the first clickable node whose subtree texts include `text` and
     * throws if there is none.
     */
    private fun tap(screen: Activity, text: String) =
        nodes(screen).first { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()

    @Test
    fun renameAThing() {
        val screen = open()
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Kids tablet"))
        // "Apply button" is matched against the subtree texts, like any other label.
        tap(screen, "Apply button")
        assertTrue(Phone.waitFor { "Kids tablet" in ApiStub.store["things:dev-1"]!! })
    }

    @Test
    fun giveAThingToAPerson() {
        tap(open(), "Anna")
        assertTrue(Phone.waitFor { "dev-1" in ApiStub.store["people:persona:anna"]!! })
    }

    @Test
    fun aThingOfAnotherPersonIsTakenFromThemOnceTheUserAgrees() {
        // Ben already holds dev-1, so giving it to Anna needs consent.
        ApiStub.store["people:persona:ben"] = """{"name":"Ben","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        val screen = open()
        // The calls of this test alone (the stand-in keeps the class's earlier tests' calls too).
        val before = ApiStub.requests.size
        tap(screen, "Anna")
        // The confirmation must show "yes" before it is tapped, because windowNodes also covers
        // dialogs over the screen.
        assertTrue(Phone.waitFrames { windowNodes(screen.window.decorView).any { "yes" in subtreeTexts(it) } })
        windowNodes(screen.window.decorView).first { SemanticsActions.OnClick in it.config && "yes" in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { "dev-1" in ApiStub.store["people:persona:anna"]!! })
        // dev-1 is removed from Ben's stations as well as being added to Anna's.
        assertTrue("dev-1" !in ApiStub.store["people:persona:ben"]!!)
        // The condition is never true, so this spends two seconds letting any repeated request
        // arrive before counting.
        Phone.waitFor(2_000) { false }
        // Exactly one station-add POST since `before`. Zero or a duplicate call both fail.
        assertEquals(ApiStub.requests.toString(), 1, ApiStub.requests.drop(before).count { it == "POST map/v1/mobile/persona/station/add" })
    }

    @Test
    fun aThingInAnotherPlaceMovesOnlyOnceTheUserAgrees() {
        val screen = open()
        tap(screen, "Kitchen")
        assertTrue(Phone.waitFrames { windowNodes(screen.window.decorView).any { "yes" in subtreeTexts(it) } })
        // Before consent the device is still in place-2, so tapping the place alone moves nothing.
        assertTrue("\"placeId\":\"place-2\"" in ApiStub.store["things:dev-1"]!!)
        windowNodes(screen.window.decorView).first { SemanticsActions.OnClick in it.config && "yes" in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { "\"placeId\":\"place-1\"" in ApiStub.store["things:dev-1"]!! })
    }
}
