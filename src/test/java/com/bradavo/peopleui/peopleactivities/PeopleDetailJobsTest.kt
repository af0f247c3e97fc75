/*
 * Drives the person detail screen through the inherited PeopleScreenTest helpers. Each test seeds
 * a profile record into ApiStub.store and opens it from the people list with openPerson. It then
 * waits with frames, either for the screen's text or for the record the screen writes back. The
 * pause test checks both directions of the internet switch against the stored isBlocked flag.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.nodes
import testsupport.ownTexts

/** The person detail jobs, on the screen a row of the people list opens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleDetailJobsTest : PeopleScreenTest() {

    /**
     * Gathers texts from every window over the screen, sheets and dialogs included, because all()
     * walks each window's nodes.
     */
    private fun texts() = all().flatMap { ownTexts(it) }

    @Test
    fun showsThePersonAndTheirThings() {
        ApiStub.store["people:persona:persona-8"] = """{"name":"Alex","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        openPerson("Alex")
        // The seeded JSON names only the station id, so a text holding "Tablet" shows the thing's
        // name was resolved from dev-1.
        assertTrue(frames { texts().any { "Alex" in it } && texts().any { "Tablet" in it } })
    }

    @Test
    fun anExperienceIQPersonShowsTheirThingsAndTheTimeOnTheirApps() {
        experienceIQ()
        ApiStub.store["people:pc:pc-8"] = """{"name":"Sam","avatarUrl":"","isBlocked":false,"stations":["dev-2"]}"""
        ApiStub.store["people:app:pc-8:app-2"] = """{"id":"app-2","name":"Games","blocked":false,"iconUrl":"","timeUsage":"01:30"}"""
        openPerson("Sam")
        // The seeded timeUsage "01:30" is expected as minutes: 1 h 30 min = 90, so a text starting
        // "90 " passes. The message lists every text when it fails.
        assertTrue(texts().toString(), frames { texts().any { it.startsWith("90 ") } })
        scrollTo("Laptop")
    }

    @Test
    fun pausesAndResumesThePersonsInternet() {
        ApiStub.store["people:persona:persona-9"] = """{"name":"Kai","avatarUrl":"","isBlocked":false,"stations":["dev-1"]}"""
        openPerson("Kai")
        // This is a lambda rather than a value, so each call finds the switch again; recomposition
        // after a click may replace the node.
        val switch = { nodes(screen).first { SemanticsProperties.ToggleableState in it.config } }
        assertTrue(frames { nodes(screen).any { SemanticsProperties.ToggleableState in it.config } })
        switch().config[SemanticsActions.OnClick].action!!()
        assertTrue(frames { ApiStub.store["people:persona:persona-9"]!!.contains("\"isBlocked\":true") })
        // Runs 1 s of frames with a condition that never holds, so the first toggle's work settles
        // before the second click.
        frames(1_000) { false }
        switch().config[SemanticsActions.OnClick].action!!()
        assertTrue(frames { ApiStub.store["people:persona:persona-9"]!!.contains("\"isBlocked\":false") })
    }
}
