/*
 * Tests household-level screens that are launched straight from an intent action or class name,
 * not through the people list. The class does not extend PeopleScreenTest, so it has its own
 * helpers. They take the activity explicitly and read nodes from its decor view or from the latest
 * dialog's. Each test taps a node by test tag, then waits on ApiStub.store for the key the screen
 * writes.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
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
import testsupport.signIn

/** The people and parental-control jobs, on their screens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleJobsTest {

    @Before
    fun signedIn() {
        // Signs in before every test, ahead of any screen launch.
        signIn()
    }

    // Nothing in the app launches the restrictions screen by an action yet: opened by its class.
    private fun open(cls: Class<*>): Activity = Phone.launch(Intent().setClassName(Phone.app, cls.name))

    /**
     * Waits for any visible text containing the given text. On failure, the message lists
     * everything visible.
     */
    private fun shows(activity: Activity, text: String): Unit =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFrames { Phone.visibleText(activity).any { text in it } })

    // The node's own click, else the nearest one below or above it (a tag may sit on a switch's label box).
    private fun click(node: SemanticsNode) {
        clickNearest(node)
        // Runs 500 ms of frames with a condition that never holds, so the click's effect can land
        // before the next step.
        Phone.waitFrames(500) { false }
    }

    /**
     * Uses the first node whose test tag equals tag exactly; it throws if none exists.
     */
    private fun tap(activity: Activity, tag: String) =
        click(nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })

    // Taps the button showing [text] in the latest dialog window.
    private fun tapInDialog(text: String) =
        click(nodes(ShadowDialog.getLatestDialog()!!.window!!.decorView)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })

    /**
     * Matches a substring of any Text entry, whereas tapInDialog needs an exact match. A missing
     * dialog counts as not shown yet.
     */
    private fun dialogShows(text: String) = assertTrue("$text not in the dialog", Phone.waitFrames {
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { d ->
            nodes(d).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } }
        } == true
    })

    /**
     * Replaces the text of the first node offering SetText, then allows 200 ms of frames for the
     * screen to react.
     */
    private fun type(activity: Activity, text: String) {
        nodes(activity.window.decorView).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFrames(200) { false }
    }

    @Test
    fun turnsOnSafeSearchForTheHousehold() {
        // Opened by class name, as the comment on open() explains.
        val screen = open(RestrictionsActivity::class.java)
        shows(screen, "Safe search toggle")
        tap(screen, "Safe search description")
        // This household-wide key carries no profile id after its last colon, unlike the
        // per-person key in PeopleRestrictionsJobsTest.
        assertTrue(Phone.waitFrames { ApiStub.store["people:restrictions:"]?.contains("\"safesearch\":true") == true })
    }

    @Test
    fun blocksAContentCategoryForTheHousehold() {
        val screen = Phone.launch(Intent("com.bradavo.peopleui.CONTENT_RESTRICTION_ACTIVITY"))
        shows(screen, "Gambling")
        tap(screen, "Button")
        // The block is expected to store exactly the string "true" under the category key.
        assertTrue(Phone.waitFrames { ApiStub.store["people:category::1"] == "true" })
    }

    @Test
    fun addsAWebsiteAfterRefusingAnEmptyOneAndOneThatIsNoAddress() {
        val screen = Phone.launch(Intent("com.bradavo.peopleui.WEBSITE_ACTIVITY"))
        tap(screen, "Website field button")
        // With the field empty, the same button shows an error dialog instead of saving.
        dialogShows("Empty url error")
        type(screen, "not a site")
        tap(screen, "Website field button")
        dialogShows("Invalid url")
        // After both refusals, nothing may exist under the web prefix.
        assertTrue(ApiStub.store.keys.none { it.startsWith("people:web::") })
        type(screen, "example.com")
        tap(screen, "Website field button")
        // Any key with the prefix passes if its value holds the address, since the rest of the key
        // is not fixed here.
        assertTrue(Phone.waitFrames { ApiStub.store.any { it.key.startsWith("people:web::") && "example.com" in it.value } })
    }
}
