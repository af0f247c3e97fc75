package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/** The guided hardware steps: replace the old router, plug in, connect, each page opening the next. */
@RunWith(RobolectricTestRunner::class)
class RouterSetupStepsTest {

    // Shows [title], taps the Next button and returns the action of the page it opens.
    private fun step(action: String, title: String): String? {
        val page: Activity = Phone.launch(Intent(action))
        assertTrue("$title not in ${Phone.visibleText(page)}", Phone.waitFor { Phone.visibleText(page).any { title in it } })
        nodes(page.window.decorView).first { SemanticsActions.OnClick in it.config && "Next button title" in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
        return Phone.nextStarted()?.action
    }

    @Test
    fun eachStepOpensTheNext() {
        assertEquals("com.bradavo.home.ROUTER_SETUP_SECOND_PAGE", step("com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE", "Replace router title"))
        assertEquals("com.bradavo.home.ROUTER_SETUP_THIRD_PAGE", step("com.bradavo.home.ROUTER_SETUP_SECOND_PAGE", "Router setup second title"))
        assertEquals("com.bradavo.home.ROUTER_SETUP_FOURTH_PAGE", step("com.bradavo.home.ROUTER_SETUP_THIRD_PAGE", "Router setup third title"))
    }
}
