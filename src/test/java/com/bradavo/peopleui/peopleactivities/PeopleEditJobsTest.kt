/*
 * Exercises the edit screen for profile persona-9, which sam() reseeds before each test. open()
 * walks from the list to the detail and then to the edit screen. Tests act through semantics
 * actions and dialog windows. Each one waits on ApiStub.store for the write its action makes
 * before checking the success dialog. The dialog helpers read ShadowDialog's latest dialog, so
 * they only see the most recent one.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.subtreeTexts

/** Editing a person (rename, add or remove a thing, delete the person) on the edit screen their detail opens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleEditJobsTest : PeopleScreenTest() {

    @Before
    fun sam() {
        // Two stations let the removal test drop dev-1 and still find dev-2 afterwards.
        ApiStub.store["people:persona:persona-9"] = """{"name":"Sam","avatarUrl":"","isBlocked":false,"stations":["dev-1","dev-2"]}"""
    }

    // The people list, Sam's row, then the detail's edit button.
    private fun open() {
        openPerson("Sam")
        // The edit button is found by its test tag, which equals this string resource's text.
        val edit = screen.getString(peopleui.R.string.top_bar_network)
        assertTrue(frames { all().any { it.config.getOrNull(SemanticsProperties.TestTag) == edit } })
        clickNearest(all().first { it.config.getOrNull(SemanticsProperties.TestTag) == edit })
        // Phone.follow moves to the activity the tap started; the next assertion requires it to be
        // the edit screen.
        screen = Phone.follow(screen)
        assertTrue(screen is EditPeopleActivity)
        assertTrue(frames { Phone.visibleText(screen).any { "Laptop" in it } })
    }

    private fun click(node: SemanticsNode) {
        clickNearest(node)
        // Runs 700 ms of frames with a never-true condition, giving the dialog or screen the click
        // opens time to appear.
        Phone.waitFrames(700) { false }
    }

    /**
     * Yields an empty list while no dialog exists, so the waits built on it keep polling instead
     * of failing.
     */
    private fun dialogNodes() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { nodes(it) }.orEmpty()

    // Waits for [text] in the latest dialog window, then taps the clickable node holding it.
    private fun tapInDialog(text: String) {
        assertTrue("$text not in the dialog", Phone.waitFrames { dialogNodes().any { text in ownTexts(it) } })
        // Prefers a clickable node whose subtree holds the text, such as a button around its
        // label. Otherwise it falls back to the node showing the text, and clickNearest looks for
        // a click from there.
        click(dialogNodes().firstOrNull { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
            ?: dialogNodes().first { text in ownTexts(it) })
    }

    private fun dialogShows(text: String) = assertTrue("$text not in the dialog", Phone.waitFrames { dialogNodes().any { text in ownTexts(it) } })

    private fun stored() = ApiStub.store["people:persona:persona-9"]

    @Test
    fun renamesAPerson() {
        open()
        // Replaces the name through the SetText action of the first node that offers one.
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Robin"))
        tapText("Edit header origin")
        // The stored record must hold the new name before the success dialog is looked for.
        assertTrue(Phone.waitFrames { stored()?.contains("Robin") == true })
        dialogShows("Success message")
        tapInDialog("ok")
    }

    @Test
    fun removesAThingFromAPerson() {
        open()
        // The first row's (the tablet's) remove.
        click(all().first { "Person row remove text" in ownTexts(it) })
        // Removal asks twice: the row dialog's confirm first, then a yes.
        tapInDialog("Person row dialog confirm")
        tapInDialog("yes")
        // dev-1 must leave the record, while dev-2 is checked to remain once the dialog is closed.
        assertTrue(Phone.waitFrames { stored()?.contains("dev-1") == false })
        dialogShows("Update success message")
        tapInDialog("ok")
        assertTrue(stored()!!.contains("dev-2"))
    }

    @Test
    fun addsAThingToAPersonAfterRefusingNoSelection() {
        // Reseeds without dev-1, so the tablet is unassigned and can be offered on the add screen.
        ApiStub.store["people:persona:persona-9"] = """{"name":"Sam","avatarUrl":"","isBlocked":false,"stations":["dev-2"]}"""
        open()
        // The edit screen's add button opens the add-thing screen for this person.
        tapText(screen.getString(resources.StringRes.addPersonTitle))
        screen = Phone.follow(screen)
        assertTrue(Phone.visibleText(screen).toString(), screen is AddThingActivity)
        val save = screen.getString(peopleui.R.string.save)
        // The tablet must be listed before save is tried with nothing selected.
        assertTrue(frames { all().any { "Tablet" in ownTexts(it) } })
        tapText(save)
        dialogShows("No thing selected")
        // Closes the refusal dialog directly rather than through one of its buttons.
        ShadowDialog.getLatestDialog()?.dismiss()
        click(all().first { SemanticsProperties.ToggleableState in it.config })
        tapText(save)
        // dev-1 in the stored record shows the toggled row was the tablet.
        assertTrue(frames { stored()?.contains("dev-1") == true })
    }

    @Test
    fun deletesAPersonOnlyAfterYes() {
        open()
        tapText("Delete profile title")
        tapInDialog("Cancel")
        // After Cancel, 1 s of frames gives any delete time to reach the store, and the record
        // must still exist.
        Phone.waitFrames(1_000) { false }
        assertTrue(stored() != null)
        tapText("Delete profile title")
        tapInDialog("yes")
        assertTrue(Phone.waitFrames { stored() == null })
        dialogShows("Profile success message")
        tapInDialog("ok")
        // Checks that the key itself is gone, not just that its value became null.
        assertFalse(ApiStub.store.keys.any { it == "people:persona:persona-9" })
    }
}
