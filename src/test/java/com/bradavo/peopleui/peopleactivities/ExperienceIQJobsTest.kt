/*
 * Robolectric tests of the ExperienceIQ screen and its restriction sheet that find Compose
 * semantics nodes under either the activity's decor view or the latest dialog's decor view. They
 * act on those nodes through click, tapText, tapTag and type, each of which then lets frames run
 * for a fixed span. sheet() is re-read on every call because the dialog window changes as the
 * sheet opens. Results are checked as entries in ApiStub.store under "people:" keys.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.ownTexts

/** The ExperienceIQ hub jobs, on its screen and its restriction sheet, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExperienceIQJobsTest : PeopleScreenTest() {

    private fun open(): Activity = Phone.launch(Intent("com.bradavo.peopleui.EXPERIENCE_IQ"))

    /**
     * The root is a function so it is re-read each frame, letting a dialog appear later; a null
     * root counts as not shown, and a match needs only a substring of one of a node's own texts.
     */
    private fun shows(root: () -> View?, text: String): Unit =
        assertTrue("$text not shown", Phone.waitFrames { root()?.let { r -> nodes(r).any { n -> ownTexts(n).any { text in it } } } == true })

    // Clicks the node, the first clickable one below it, or the nearest clickable one above it.
    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Walks the subtree level by level, the node itself first, so the shallowest clickable
        // descendant wins.
        val below = generateSequence(listOf(node)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten()
            .firstOrNull { SemanticsActions.OnClick in it.config }
        // With no clickable node below, climbs parents; if none is clickable either, the !! on the
        // next line throws.
        if (below != null) n = below else while (n != null && SemanticsActions.OnClick !in n.config) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        // The condition is never true, so the whole span elapses for the click's effects to
        // settle.
        Phone.waitFrames(500) { false }
    }

    /**
     * Unlike shows, this needs an own text equal to the given text, not one containing it.
     */
    private fun tapText(root: View, text: String) = click(nodes(root).first { text in ownTexts(it) })

    private fun tapTag(root: View, tag: String) =
        click(nodes(root).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })

    private fun type(root: View, text: String) {
        // Fills the first editable node under the root, replacing its contents.
        nodes(root).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFrames(300) { false }
    }

    // The restriction sheet is a dialog window over the screen.
    private fun sheet(): View? = ShadowDialog.getLatestDialog()?.window?.decorView

    // A household with ExperienceIQ sees the feature cards; the network card
    // opens the household's restriction sheet.
    private fun openRestrictionSheet(): Activity {
        experienceIQ()
        val screen = open()
        tapText(screen.window.decorView, "Network card title")
        shows(::sheet, "Restriction title")
        return screen
    }

    @Test
    fun enableOpensTheSettingsToTurnTheServiceOn() {
        val screen = open()
        shows({ screen.window.decorView }, "Screen description")
        tapText(screen.window.decorView, "Alert action")
        // The tapped alert must start the settings page with toEnableService set to true.
        val started = Phone.nextStarted()!!
        assertEquals("com.bradavo.settingsui.SETTING_PAGE", started.action)
        assertTrue(started.getBooleanExtra("toEnableService", false))
    }

    @Test
    fun turnsOnSafeSearchForTheHousehold() {
        openRestrictionSheet()
        shows(::sheet, "Safe search toggle")
        tapTag(sheet()!!, "Safe search description")
        // The household's restrictions are saved under "people:restrictions:" with safesearch
        // true.
        assertTrue(Phone.waitFrames { ApiStub.store["people:restrictions:"]?.contains("\"safesearch\":true") == true })
    }

    @Test
    fun blocksAContentCategoryForTheHousehold() {
        openRestrictionSheet()
        tapText(sheet()!!, "Categories")
        shows(::sheet, "Gambling")
        // The category's switch is the first clickable node after its name.
        val all = nodes(sheet()!!)
        // The search starts at the node holding "Gambling" itself and takes the first clickable
        // node from there.
        click(all.drop(all.indexOfFirst { "Gambling" in ownTexts(it) }).first { SemanticsActions.OnClick in it.config })
        assertTrue(Phone.waitFrames { ApiStub.store["people:category::2"] == "true" })
    }

    @Test
    fun addsAndBlocksAnAppForTheHousehold() {
        openRestrictionSheet()
        tapText(sheet()!!, "Apps")
        // "Gam" is a search query; "Games" is the result awaited next.
        type(sheet()!!, "Gam")
        shows(::sheet, "Games")
        tapText(sheet()!!, "Add")
        assertTrue(Phone.waitFrames { ApiStub.store.containsKey("people:app::app-2") })
        shows(::sheet, "Block")
        tapText(sheet()!!, "Block")
        assertTrue(Phone.waitFrames { ApiStub.store["people:app::app-2"]?.contains("\"blocked\":true") == true })
    }

    @Test
    fun addsAWebsiteAfterRefusingAnEmptyOneAndRefusesItTwice() {
        openRestrictionSheet()
        tapText(sheet()!!, "Websites")
        // Adding with the field still empty must show the required message.
        tapText(sheet()!!, "Add")
        shows(::sheet, "Url required")
        type(sheet()!!, "example.com")
        tapText(sheet()!!, "Add")
        // Any website entry holding the URL counts, whatever its id.
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:web::") && "example.com" in it.value } })
        shows(::sheet, "example.com")
        type(sheet()!!, "example.com")
        tapText(sheet()!!, "Add")
        // Adding the same URL a second time must be refused with the already-added message.
        shows(::sheet, "Website already added")
    }
}
