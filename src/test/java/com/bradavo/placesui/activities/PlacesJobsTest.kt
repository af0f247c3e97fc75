/*
 * The @Before seeds Kitchen holding Laptop, plus a Tablet in no place, and signs in, so every test
 * starts from the same store. One test checks that the place's page lists its thing. Two others
 * type three spaces as a name, on the add screen and on the edit screen. In each, they expect the
 * empty-input message in a dialog and an unchanged store. The last test resumes a paused thing by
 * its switch.
 */
package com.bradavo.placesui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.StringsRes
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The places jobs on their screens: a place's things, a name of blanks refused on add and edit, a paused thing resumed. */
@RunWith(RobolectricTestRunner::class)
class PlacesJobsTest {

    @Before
    fun kitchenHoldsTheLaptop() {
        // The value is discarded; the line only reads Phone.app before the store is written.
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        ApiStub.store["things:dev-1"] = """{"name":"Tablet","type":1,"isBlocked":false,"placeId":""}"""
        ApiStub.store["things:dev-2"] = """{"name":"Laptop","type":2,"isBlocked":false,"placeId":"place-1"}"""
        signIn()
    }

    /**
     * The !! throws if the thing's key is absent from the store.
     */
    private fun thing(id: String) = ApiStub.store["things:$id"]!!

    // The message for a name of blanks, in a dialog over [screen] (windowNodes lists the screen's own nodes first).
    private fun refusedInADialog(screen: Activity) = Phone.waitFrames {
        // The drop skips the screen's own nodes. For example, with 40 screen nodes and 45 window
        // nodes, only the last 5 are searched, so the message counts only when it appears in the
        // dialog.
        windowNodes(screen.window.decorView).drop(nodes(screen).size).any { Phone.app.getString(StringsRes.emptyInputError) in subtreeTexts(it) }
    }

    @Test
    fun tappingAPlaceOpensItsThings() {
        val screen = openPlace("Kitchen")
        assertTrue("${Phone.visibleText(screen)}", Phone.waitFor { "Laptop" in Phone.visibleText(screen) })
    }

    @Test
    fun aPlaceNamedWithBlanksIsNotAdded() {
        // A snapshot of the place keys before the attempt, compared afterwards as an exact list.
        val places = ApiStub.store.keys.filter { it.startsWith("places:") }
        val screen = Phone.launch(Intent("com.bradavo.placesui.ADD_PLACE_ACTIVITY"))
        // Waiting for Tablet ensures the screen has loaded its things before the field is typed
        // into.
        assertTrue(Phone.waitFrames { "Tablet" in Phone.visibleText(screen) })
        // Three spaces make a name that is not empty but blank.
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("   "))
        val done = Phone.app.getString(StringsRes.doneLabel)
        nodes(screen).last { SemanticsActions.OnClick in it.config && done in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(refusedInADialog(screen))
        // Any added or removed place key makes the two lists unequal.
        assertEquals(places, ApiStub.store.keys.filter { it.startsWith("places:") })
    }

    @Test
    fun aPlaceIsNotRenamedToBlanks() {
        val screen = openPlaceEdit("Kitchen")
        assertTrue(Phone.waitFor { "Kitchen" in Phone.visibleText(screen) })
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("   "))
        val save = Phone.app.getString(places.R.string.save)
        nodes(screen).last { SemanticsActions.OnClick in it.config && save in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(refusedInADialog(screen))
        // A screen that is not finishing shows the edit stayed open, and the stored name is still
        // Kitchen.
        assertTrue(!screen.isFinishing && "\"Kitchen\"" in ApiStub.store["places:place-1"]!!)
    }

    @Test
    fun aPausedThingOfAPlaceIsResumedFromItsSwitch() {
        // Overrides the @Before seed before the page opens. replace acts only on the exact text
        // seeded there.
        ApiStub.store["things:dev-2"] = thing("dev-2").replace("\"isBlocked\":false", "\"isBlocked\":true")
        val page = openPlace("Kitchen")
        assertTrue(Phone.waitFor { "Laptop" in Phone.visibleText(page) })
        // As with place-1's only thing, the last toggleable, clickable node is the Laptop's
        // switch.
        nodes(page).last { SemanticsProperties.ToggleableState in it.config && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // The switch must turn the stored flag back to false.
        assertTrue(Phone.waitFor { "\"isBlocked\":false" in thing("dev-2") })
    }
}
