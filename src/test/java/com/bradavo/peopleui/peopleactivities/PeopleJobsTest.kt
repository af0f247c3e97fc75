package com.bradavo.peopleui.peopleactivities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The people and parental-control jobs, on their screens, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleJobsTest {

    @Before
    fun signedIn() {
        signIn()
    }

    private fun open(cls: Class<*>, vararg extras: Pair<String, String>): Activity =
        Phone.launch(Intent().setClassName(Phone.app, cls.name).apply { extras.forEach { putExtra(it.first, it.second) } })

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    private fun nodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        fun view(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(root)
        return out
    }

    private fun tap(activity: Activity, tag: String) {
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
    }

    @Test
    fun turnsOnSafeSearchForTheHousehold() {
        (Phone.app as IBradavoApplication).getCache().putObject("FEATURES", DashboardAvailabilityModel(safeSearchSupported = true))
        val screen = open(RestrictionsActivity::class.java)
        shows(screen, "Safe search toggle")
        tap(screen, "Safe search description")
        assertTrue(Phone.waitFor { ApiStub.store["people:restrictions:"]?.contains("\"safesearch\":true") == true })
    }

    @Test
    fun blocksAContentCategoryForTheHousehold() {
        val screen = open(ContentRestrictionActivity::class.java)
        shows(screen, "Gambling")
        tap(screen, "Button")
        assertTrue(Phone.waitFor { ApiStub.store["people:category::1"] == "true" })
    }
}
