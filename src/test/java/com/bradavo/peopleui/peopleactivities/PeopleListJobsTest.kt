/*
 * Checks that the people list shows a seeded profile, and that tapping its row starts the detail
 * screen with that profile's id. It has its own frame loop and click helper. It reads started
 * intents from Phone instead of following them to a new activity, so only the intent is checked.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.ownTexts
import testsupport.signIn

/** The people list (PEOPLE_ACTIVITY) after sign-in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleListJobsTest {

    @Before
    fun signedIn() {
        signIn()
        // A person with no stations, seeded after sign-in and before the list loads.
        ApiStub.store["people:persona:persona-5"] = """{"name":"Ana","avatarUrl":"","isBlocked":false,"stations":[]}"""
    }

    // Each frame draws the screen, as a phone does (a lazy list measures new rows only when drawn).
    private fun until(screen: Activity, timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, so slow runs get fewer frames before timing out.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Advances the main looper by 16 ms, about one frame at 60 Hz, running any work that
            // comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val decor = screen.window.decorView
            // A decor view that is not laid out yet has zero size. Bitmap.createBitmap throws for
            // a zero width or height, so drawing waits.
            if (decor.width > 0 && decor.height > 0)
                decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
            if (done()) return true
            Thread.sleep(5)
        }
        // One last check after the deadline, so a condition met on the final frame still passes.
        return done()
    }

    private fun click(node: SemanticsNode) {
        var target: SemanticsNode? = node
        // Walks up to the nearest ancestor with OnClick. If the root is passed without finding
        // one, target is null and the !! throws.
        while (target != null && SemanticsActions.OnClick !in target.config) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun listsThePeopleAndOpensOne() {
        val screen = Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        assertTrue("Ana not in ${Phone.visibleText(screen)}", until(screen) { nodes(screen).any { "Ana" in ownTexts(it) } })
        // Drains intents started earlier, so the next one read is the one the tap starts.
        while (Phone.nextStarted() != null) Unit
        click(nodes(screen).first { "Ana" in ownTexts(it) })
        val started = Phone.nextStarted()!!
        assertEquals("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY", started.action)
        // The extra must equal the id part of the seeded persona key.
        assertEquals("persona-5", started.getStringExtra("PROFILE_ID"))
    }
}
