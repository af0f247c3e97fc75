/*
 * Adds a person from the dashboard, then filters the assign-devices sheet by typed text and checks
 * which device names stay on screen. Sign-in, openHome and tap come from HomeScreenTest. This file
 * adds a helper that types into the newest text field and a helper that gathers every text in the
 * window.
 */
package com.bradavo.home.activities

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.subtreeTexts
import testsupport.windowNodes

/** Searching the things of the dashboard's assign-devices sheet (HOME_PAGE after sign-in). */
@RunWith(RobolectricTestRunner::class)
class HomeDeviceSearchJobsTest : HomeScreenTest() {

    private fun type(screen: Activity, text: String) {
        // Takes the last node with a SetText action, so a field on a sheet drawn over the page
        // wins over the page's earlier fields. As a local function it reads the tree again on
        // every call.
        fun field() = windowNodes(screen.window.decorView).lastOrNull { SemanticsActions.SetText in it.config }
        assertTrue(Phone.waitFrames { field() != null })
        field()!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    /**
     * Nested nodes repeat their texts in this list, which is harmless because callers only test
     * membership.
     */
    private fun shown(screen: Activity) = windowNodes(screen.window.decorView).flatMap { subtreeTexts(it) }

    @Test
    fun searchesTheThingsToAssign() {
        // A new person, then the assign prompt's Submit opens the sheet with every thing.
        val home = openHome()
        tap(home, Phone.app.getString(homeres.R.string.addPerson))
        type(home, "Kim")
        tap(home, Phone.app.getString(baseui.R.string.save))
        tap(home, Phone.app.getString(baseui.R.string.submit))
        // Both names must show before typing, so that Tablet's later absence comes from the search
        // and not from a list that has not loaded yet.
        assertTrue(Phone.waitFrames { "Tablet" in shown(home) && "Laptop" in shown(home) })
        // "lap" matches Laptop but not Tablet.
        type(home, "lap")
        assertTrue(Phone.waitFrames { "Laptop" in shown(home) && "Tablet" !in shown(home) })
    }
}
