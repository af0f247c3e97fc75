/*
 * Drives the add-person screen under Robolectric through its Compose semantics nodes, then checks
 * ApiStub's store for the saved person. open records the launched activity in screen, so drawFrame
 * can render that activity's decor view on every step. until steps the main looper about one frame
 * at a time, draws, and polls a condition against a wall-clock deadline. click, tapText and type
 * each act on a node and then call until, so the UI settles before the next step. The test saves
 * with no name, expects the "Required field" dialog, dismisses it, types a name and saves again.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn

/** The people list, person and time-limit jobs, on their screens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleScreensJobsTest {

    @Before
    fun signedIn() {
        // Runs before every test, so the screen opens on a signed-in app.
        signIn()
    }

    // The screen under test; each frame draws it, as a phone does (Compose measures a lazy list's
    // new rows only when its view is drawn, and Robolectric draws nothing by itself).
    private var screen: Activity? = null

    /**
     * Tests must launch through open rather than Phone.launch, or drawFrame finds no screen and
     * draws nothing.
     */
    private fun open(intent: Intent): Activity = Phone.launch(intent).also { screen = it }

    private fun drawFrame() {
        // Before any screen is opened, this returns without drawing.
        val decor = screen?.window?.decorView ?: return
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that has not been
        // laid out yet is skipped.
        if (decor.width > 0 && decor.height > 0)
            decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Returns true as soon as done holds, and otherwise checks done once more after the deadline.
     * With a condition of false, as in until(500) { false }, it never ends early and serves as a
     * fixed pause.
     */
    private fun until(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper's clock by 16 ms and runs the tasks that fall due,
            // which is roughly one frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawFrame()
            if (done()) return true
            // The real-time sleep gives background threads time to progress between looper steps.
            Thread.sleep(5)
        }
        return done()
    }

    private fun click(node: SemanticsNode) {
        clickNearest(node)
        until(500) { false }
    }

    // Taps the (last) node showing exactly [text] on the screen.
    private fun tapText(activity: Activity, text: String) {
        // Fails with the visible text in the message if no node shows the text within the default
        // ten seconds.
        assertTrue("$text not in ${Phone.visibleText(activity)}", until { nodes(activity.window.decorView).any { text in ownTexts(it) } })
        // When several nodes show the same text, the last one in nodes order is tapped.
        click(nodes(activity.window.decorView).last { text in ownTexts(it) })
    }

    private fun dialogShows(text: String) = assertTrue("$text not in the dialog", until {
        // The "== true" turns a missing dialog or window into false, so polling continues until
        // one appears.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> nodes(d).any { n -> ownTexts(n).any { text in it } } } == true
    })

    private fun type(activity: Activity, text: String) {
        // Only the first node that accepts SetText is targeted. Its action is invoked directly,
        // without typing key by key.
        nodes(activity.window.decorView).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        until(200) { false }
    }

    @Test
    fun addsAPersonAfterRefusingAnEmptyName() {
        val screen = open(Intent("com.bradavo.peopleui.ADD_PEOPLE_ACTIVITY"))
        val save = screen.getString(peopleui.R.string.save)
        // The first save has an empty name, which should be refused with the dialog checked next.
        tapText(screen, save)
        dialogShows("Required field")
        // Dismissed so the following taps reach the screen rather than the dialog.
        ShadowDialog.getLatestDialog()?.dismiss()
        type(screen, "Robin")
        tapText(screen, save)
        // Any key with the persona prefix matches, because the new person's id is not known in
        // advance.
        assertTrue(until { ApiStub.store.any { it.key.startsWith("people:persona:") && "Robin" in it.value } })
    }
}
