/*
 * Launches the ScamWatchIQ landing page by its action and checks that its Continue control starts
 * the sign-up action. The clickable helper walks the view hierarchy to each Compose root, then
 * searches that root's unmerged semantics tree for a clickable node whose texts contain the given
 * text.
 */
package com.bradavo.home.activities.scamwatchiq

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.subtreeTexts

/** The ScamWatchIQ jobs, opened by their actions as Home opens them. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchJobsTest {

    // The clickable node whose own or child texts hold [text].
    private fun clickable(root: View, text: String): SemanticsNode? {
        // A matching clickable node is returned only if none of its children yields a match, so
        // the innermost clickable wins. Matching is by substring.
        fun walk(n: SemanticsNode): SemanticsNode? =
            if (SemanticsActions.OnClick in n.config && subtreeTexts(n).any { text in it }) n.children.firstNotNullOfOrNull { walk(it) } ?: n
            else n.children.firstNotNullOfOrNull { walk(it) }
        // A view that is a Compose root is searched first; otherwise each child of a ViewGroup is
        // tried in order and the first hit is returned.
        fun view(v: View): SemanticsNode? =
            (if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode) else null)
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { view(g.getChildAt(it)) } }
        return view(root)
    }

    @Test
    fun landingPageStartsTheSignUp() {
        val landing = Phone.launch(Intent("com.bradavo.scamwatchiq.LANDING_PAGE"))
        assertTrue(Phone.waitFor { clickable(landing.window.decorView, "Continue") != null })
        // Calls the node's OnClick action directly instead of dispatching a touch.
        clickable(landing.window.decorView, "Continue")!!.config[SemanticsActions.OnClick].action!!()
        // nextStarted gives the next intent the page started, which must carry the sign-up action.
        assertEquals("com.bradavo.scamwatchiq.SIGN_UP", Phone.nextStarted()?.action)
    }
}
