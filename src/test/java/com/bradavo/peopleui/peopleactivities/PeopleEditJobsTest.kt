package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import testsupport.signIn
import testsupport.subtreeTexts

/** Editing a person (rename, remove a thing, delete the person) on the edit screen, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleEditJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store["people:persona:persona-9"] = """{"name":"Sam","avatarUrl":"","isBlocked":false,"stations":["dev-1","dev-2"]}"""
    }

    // Nothing in the build launches the edit screen yet: opened by its class, with the extras it reads.
    private fun open(): Activity = Phone.launch(
        Intent().setClassName(Phone.app, EditPeopleActivity::class.java.name).putExtra("PROFILE_ID", "persona-9").putExtra("NAME", "Sam").putExtra("AVATAR_URL", "")
    ).also { screen -> assertTrue(Phone.waitFrames { Phone.visibleText(screen).any { "Tablet" in it } }) }

    private fun click(node: SemanticsNode) {
        clickNearest(node)
        Phone.waitFrames(700) { false }
    }

    private fun tapText(activity: Activity, text: String) {
        assertTrue("$text not shown", Phone.waitFrames { nodes(activity).any { text in ownTexts(it) } })
        click(nodes(activity).first { text in ownTexts(it) })
    }

    private fun dialogNodes() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { nodes(it) }.orEmpty()

    // Waits for [text] in the latest dialog window, then taps the clickable node holding it.
    private fun tapInDialog(text: String) {
        assertTrue("$text not in the dialog", Phone.waitFrames { dialogNodes().any { text in ownTexts(it) } })
        click(dialogNodes().firstOrNull { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
            ?: dialogNodes().first { text in ownTexts(it) })
    }

    private fun dialogShows(text: String) = assertTrue("$text not in the dialog", Phone.waitFrames { dialogNodes().any { text in ownTexts(it) } })

    private fun stored() = ApiStub.store["people:persona:persona-9"]

    @Test
    fun renamesAPerson() {
        val screen = open()
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Robin"))
        tapText(screen, "Edit header origin")
        assertTrue(Phone.waitFrames { stored()?.contains("Robin") == true })
        dialogShows("Success message")
        tapInDialog("ok")
    }

    @Test
    fun removesAThingFromAPerson() {
        val screen = open()
        tapText(screen, "Person row remove text")
        tapInDialog("Person row dialog confirm")
        tapInDialog("yes")
        assertTrue(Phone.waitFrames { stored()?.contains("dev-1") == false })
        dialogShows("Update success message")
        tapInDialog("ok")
        assertTrue(stored()!!.contains("dev-2"))
    }

    @Test
    fun deletesAPersonOnlyAfterYes() {
        val screen = open()
        tapText(screen, "Delete profile title")
        tapInDialog("Cancel")
        Phone.waitFrames(1_000) { false }
        assertTrue(stored() != null)
        tapText(screen, "Delete profile title")
        tapInDialog("yes")
        assertTrue(Phone.waitFrames { stored() == null })
        dialogShows("Profile success message")
        tapInDialog("ok")
        assertFalse(ApiStub.store.keys.any { it == "people:persona:persona-9" })
    }
}
