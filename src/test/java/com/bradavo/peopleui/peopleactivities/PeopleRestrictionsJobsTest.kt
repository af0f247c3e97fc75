package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.windowNodes

/** A person's restrictions, opened from their detail screen, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleRestrictionsJobsTest {

    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun close() = Phone.closeAll()

    private lateinit var screen: Activity

    private fun frames(timeoutMs: Long = 10_000, done: () -> Boolean) = Phone.waitFrames(timeoutMs) {
        screen.window.decorView.takeIf { it.width > 0 && it.height > 0 }
            ?.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        done()
    }

    private fun nodes() = windowNodes(screen.window.decorView)

    // Scrolls the detail list down until [text] is composed.
    private fun scrollTo(text: String) = assertTrue("$text not shown", frames {
        nodes().any { text in ownTexts(it) } ||
            nodes().firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { it.config[SemanticsActions.ScrollBy].action!!(0f, 300f); false } == true
    })

    @Test
    fun opensAPersonsRestrictionsFromTheirDetailAndTurnsOnSafeSearch() {
        (Phone.app as IBradavoApplication).getCache().putObject("FEATURES", DashboardAvailabilityModel(safeSearchSupported = true))
        ApiStub.store["people:persona:persona-12"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        screen = Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY").putExtra("PROFILE_ID", "persona-12"))
        assertTrue(frames { nodes().any { n -> ownTexts(n).any { "Alex" in it } } })
        val row = screen.getString(peopleui.R.string.status_row_title)
        scrollTo(row)
        clickNearest(nodes().first { row in ownTexts(it) })
        val started = Phone.nextStarted()!!
        assertEquals(RestrictionsActivity::class.java.name, started.component!!.className)
        assertEquals("persona-12", started.getStringExtra("PROFILE_ID"))
        screen = Phone.launch(started)
        assertTrue(frames { nodes().any { "Safe search toggle" in ownTexts(it) } })
        clickNearest(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "Safe search description" })
        assertTrue(Phone.waitFrames { ApiStub.store["people:restrictions:persona-12"]?.contains("\"safesearch\":true") == true })
    }
}
