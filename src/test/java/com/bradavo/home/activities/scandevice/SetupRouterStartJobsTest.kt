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
import app.resources.ResourceIds
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.signIn

/** Starting router setup (SETUP_ROUTER): the router is already set up, so the user goes on to scan it. */
@RunWith(RobolectricTestRunner::class)
class SetupRouterStartJobsTest {

    @Test
    fun alreadySetUpGoesOnToTheScan() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.SETUP_ROUTER"))
        val label = Phone.app.getString(ResourceIds.alreadySetupButtonLabel)
        Phone.waitFor { label in Phone.visibleText(screen) }
        nodes(screen).first { SemanticsActions.OnClick in it.config && label in texts(it) }.config[SemanticsActions.OnClick].action!!()
        assertEquals("com.bradavo.home.SCAN_DEVICE", Phone.nextStarted()?.action)
        assertEquals(3, (Phone.app as IBradavoApplication).cacheStore.getInt("RUNTIME_STATE_ONBOARD_FLOW"))
    }

    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun node(n: SemanticsNode) {
            out += n
            n.children.forEach { node(it) }
        }
        fun view(v: View) {
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(activity.window.decorView)
        return out
    }
}
