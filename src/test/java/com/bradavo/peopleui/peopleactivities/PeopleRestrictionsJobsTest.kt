package com.bradavo.peopleui.peopleactivities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts

/** A person's restrictions, opened from their detail screen, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleRestrictionsJobsTest : PeopleScreenTest() {

    // Scrolls the detail list down until [text] is composed.
    private fun scrollTo(text: String) = assertTrue("$text not shown", frames {
        all().any { text in ownTexts(it) } ||
            all().firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { it.config[SemanticsActions.ScrollBy].action!!(0f, 300f); false } == true
    })

    @Test
    fun opensAPersonsRestrictionsFromTheirDetailAndTurnsOnSafeSearch() {
        (Phone.app as IBradavoApplication).getCache().putObject("FEATURES", DashboardAvailabilityModel(safeSearchSupported = true))
        ApiStub.store["people:persona:persona-12"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        screen = Phone.launch(Intent("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY").putExtra("PROFILE_ID", "persona-12"))
        assertTrue(frames { all().any { n -> ownTexts(n).any { "Alex" in it } } })
        val row = screen.getString(peopleui.R.string.status_row_title)
        scrollTo(row)
        clickNearest(all().first { row in ownTexts(it) })
        val started = Phone.nextStarted()!!
        assertEquals(RestrictionsActivity::class.java.name, started.component!!.className)
        assertEquals("persona-12", started.getStringExtra("PROFILE_ID"))
        screen = Phone.launch(started)
        assertTrue(frames { all().any { "Safe search toggle" in ownTexts(it) } })
        clickNearest(all().first { it.config.getOrNull(SemanticsProperties.TestTag) == "Safe search description" })
        assertTrue(Phone.waitFrames { ApiStub.store["people:restrictions:persona-12"]?.contains("\"safesearch\":true") == true })
    }
}
