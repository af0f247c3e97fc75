/*
 * Each test seeds a place, and in some tests a thing, signs in, and reaches the edit screen
 * through openPlaceEdit. It then invokes semantics actions directly and waits for the stored JSON
 * to change. Every test uses its own place and thing keys. The delete and remove tests first check
 * that the store is unchanged while the confirmation is pending, and only then click the positive
 * button. The add test follows the screen into the picker it opens and saves there.
 */
package com.bradavo.placesui.activities

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** A place is renamed, gains or loses a thing or is deleted after confirming, on its edit screen (EDIT_PLACE_ACTIVITY, from the place's page). */
@RunWith(RobolectricTestRunner::class)
class EditPlaceScreenJobsTest {

    @Test
    fun aPlaceIsRenamedOnItsEditScreen() {
        // The value is discarded; only the order matters, because Phone.app is read before the
        // store is seeded.
        Phone.app
        ApiStub.store["places:place-1"] = """{"name":"Kitchen","avatarUrl":""}"""
        signIn()
        val screen = openPlaceEdit("Kitchen")
        assertTrue(Phone.waitFor { "Kitchen" in Phone.visibleText(screen) })
        // SetText replaces the whole field with "Porch".
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Porch"))
        val save = Phone.app.getString(places.R.string.save)
        // The test waits until a clickable save node exists before calling its action, rather than
        // assuming it is already there.
        assertTrue(Phone.waitFor { nodes(screen).any { SemanticsActions.OnClick in it.config && save in subtreeTexts(it) } })
        nodes(screen).last { SemanticsActions.OnClick in it.config && save in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        // The quotes match "Porch" as a complete JSON string value.
        assertTrue(Phone.waitFor { "\"Porch\"" in ApiStub.store["places:place-1"]!! })
    }

    @Test
    fun aPlaceIsDeletedOnceTheUserConfirms() {
        Phone.app
        ApiStub.store["places:place-9"] = """{"name":"Attic","avatarUrl":""}"""
        signIn()
        val screen = openPlaceEdit("Attic")
        assertTrue(Phone.waitFor { "Attic" in Phone.visibleText(screen) })
        val delete = Phone.app.getString(places.R.string.deletePlace)
        nodes(screen).last { SemanticsActions.OnClick in it.config && delete in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        // This is checked right after the delete tap: the place must still be stored until the
        // user confirms.
        assertTrue(ApiStub.store.containsKey("places:place-9"))
        val yes = Phone.app.getString(res.StringsRes.dialogPositiveButton)
        // The positive button is searched with windowNodes instead of nodes, as the dialog check
        // in PlacesJobsTest does.
        assertTrue(Phone.waitFor { windowNodes(screen.window.decorView).any { SemanticsActions.OnClick in it.config && yes in subtreeTexts(it) } })
        windowNodes(screen.window.decorView).last { SemanticsActions.OnClick in it.config && yes in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { !ApiStub.store.containsKey("places:place-9") })
    }

    @Test
    fun aThingIsRemovedFromThePlaceOnceTheUserConfirms() {
        Phone.app
        ApiStub.store["places:place-8"] = """{"name":"Cellar","avatarUrl":""}"""
        ApiStub.store["things:dev-8"] = """{"name":"Lamp","type":1,"isBlocked":false,"placeId":"place-8"}"""
        signIn()
        val screen = openPlaceEdit("Cellar")
        assertTrue(Phone.waitFor { "Lamp" in Phone.visibleText(screen) })
        // The row's cancel icon is the click inside the row.
        fun clicks(n: SemanticsNode): List<SemanticsNode> = n.children.flatMap { (if (SemanticsActions.OnClick in it.config) listOf(it) else emptyList()) + clicks(it) }
        val row = nodes(screen).last { SemanticsActions.OnClick in it.config && "Lamp" in subtreeTexts(it) }
        (clicks(row).lastOrNull() ?: row).config[SemanticsActions.OnClick].action!!()
        val yes = Phone.app.getString(res.StringsRes.dialogPositiveButton)
        assertTrue(Phone.waitFor { windowNodes(screen.window.decorView).any { SemanticsActions.OnClick in it.config && yes in subtreeTexts(it) } })
        // While the dialog is still open, the thing is still linked to place-8.
        assertTrue("\"placeId\":\"place-8\"" in ApiStub.store["things:dev-8"]!!)
        windowNodes(screen.window.decorView).last { SemanticsActions.OnClick in it.config && yes in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        // Confirming the dialog empties the thing's placeId.
        assertTrue(Phone.waitFor { "\"placeId\":\"\"" in ApiStub.store["things:dev-8"]!! })
    }

    @Test
    fun thingsAreAddedToThePlaceFromItsEditScreen() {
        Phone.app
        ApiStub.store["places:place-7"] = """{"name":"Loft","avatarUrl":""}"""
        ApiStub.store["things:dev-7"] = """{"name":"Radio","type":1,"isBlocked":false,"placeId":""}"""
        signIn()
        val screen = openPlaceEdit("Loft")
        assertTrue(Phone.waitFor { "Loft" in Phone.visibleText(screen) })
        val add = Phone.app.getString(places.R.string.addLinkedDevices)
        clickNearest(nodes(screen).last { add in subtreeTexts(it) })
        // follow returns the picker activity that the add tap started.
        val picker = Phone.follow(screen)
        assertTrue(Phone.visibleText(picker).toString(), Phone.waitFrames { "Radio" in Phone.visibleText(picker) })
        clickNearest(nodes(picker).last { "Radio" in subtreeTexts(it) })
        val save = Phone.app.getString(res.StringsRes.editHeaderSave)
        // The save label comes from the picker's header resources, not from the edit screen's save
        // string.
        nodes(picker).last { SemanticsActions.OnClick in it.config && save in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        // Saving in the picker sets Radio's placeId to the place being edited.
        assertTrue(Phone.waitFor { "\"placeId\":\"place-7\"" in ApiStub.store["things:dev-7"]!! })
    }
}
