package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone

/** The guided hardware steps: replace the old router, plug in, connect, each page opening the next. */
@RunWith(RobolectricTestRunner::class)
class RouterSetupStepsTest {

    private fun nodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out += n
            n.children.forEach { walk(it) }
        }
        fun view(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(root)
        return out
    }

    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap { texts(it) }

    // Shows [title], taps the Next button and returns the action of the page it opens.
    private fun step(action: String, title: String): String? {
        val page: Activity = Phone.launch(Intent(action))
        assertTrue("$title not in ${Phone.visibleText(page)}", Phone.waitFor { Phone.visibleText(page).any { title in it } })
        nodes(page.window.decorView).first { SemanticsActions.OnClick in it.config && "Next button title" in texts(it) }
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
