/*
 * Covers three actions on the security page: switching to its second period tab, skipping one
 * device, and turning off one protection behind a confirmation. nodes() flattens every semantics
 * node of a showing dialog and of the page into one list in tree order, dialog first. Tests can
 * therefore pick nodes by position, such as the last clickable row holding a title or the first
 * switch after a device's name. texts() reads only each node's own Text values. click() invokes
 * OnClick and then waits a fixed span, and each lookup is polled again until it succeeds.
 */
package com.bradavo.alvafen.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.ownTexts
import testsupport.subtreeTexts

/** The network security page's period tabs, a protection switched off in its sheet and one device skipped from scanning. */
@RunWith(RobolectricTestRunner::class)
class ProtectIQScreenJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("security/") }
    }

    @After
    fun close() = Phone.closeAll()

    // The Compose nodes of the sheet shown over the page, then of the page.
    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        // Each node is added before its children, so list order follows tree order. switch()
        // relies on this when it takes a position relative to the device name.
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        fun view(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view(it) }
        view(activity.window.decorView)
        return out
    }

    /**
     * Yields one string per Text entry on each node. Nodes without text add nothing.
     */
    private fun texts(activity: Activity) = nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${texts(activity)}", Phone.waitFor(30_000) { texts(activity).any { text in it } })

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        Phone.waitFor(500) { false }
    }

    @Test
    fun theFourWeekTabShowsThatPeriodsCounts() {
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        val intrusions = Phone.app.getString(R.string.secondCountLabel)
        shows(page, "3 $intrusions")
        val tab = Phone.app.getString(R.string.secondTabLabel)
        // The tab is matched by a test tag equal to its label string, and it must be clickable.
        fun tab() = nodes(page).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tab && SemanticsActions.OnClick in it.config }
        assertTrue(Phone.waitFor { tab() != null })
        click(tab()!!)
        shows(page, Phone.app.getString(R.string.secondTabGraphDescription))
        shows(page, "12 $intrusions")
        shows(page, "4 " + Phone.app.getString(R.string.thirdCountLabel))
    }

    @Test
    fun oneDeviceIsSkippedFromTheSheet() {
        // the router's features, as the home page found them on signing in, allow skipping devices
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        val title = Phone.app.getString(R.string.skip_devices_title)
        // lastOrNull picks the innermost clickable holding the title, since a parent comes before
        // its descendants in the list.
        fun row() = nodes(page).lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> title in t } }
        assertTrue(Phone.waitFor { row() != null })
        click(row()!!)
        // the switch beside the device's name (the devices stand under their categories, as Home stored them)
        fun switch() = nodes(page).let { all ->
            val name = all.indexOfFirst { "Kitchen Tablet" in ownTexts(it) }
            // Takes the first toggleable node that follows the name in tree order. If indexOfFirst
            // returns -1, the name has not been drawn yet, so null keeps the wait polling.
            if (name < 0) null else all.drop(name + 1).firstOrNull { SemanticsProperties.ToggleableState in it.config }
        }
        assertTrue("no device in ${texts(page)}", Phone.waitFor { switch() != null })
        click(switch()!!)
        assertTrue(Phone.waitFor { ApiStub.store["security/skip/aa:bb:cc:00:00:02"] == "true" })
        // Only the second device's address was written. The first device and the skip-all key stay
        // unset.
        assertTrue(ApiStub.store["security/skip/aa:bb:cc:00:00:01"] == null && ApiStub.store["security/skip/all"] == null)
    }

    @Test
    fun aProtectionSwitchedOffInTheSheetIsSavedAfterConfirming() {
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        val title = Phone.app.getString(R.string.intrusion_title)
        fun row() = nodes(page).lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> title in t } }
        assertTrue(Phone.waitFor { row() != null })
        click(row()!!)
        shows(page, "Intrusion Prevention")
        // `first` fails at once if the intrusion1 switch is missing, without waiting.
        click(nodes(page).first { it.config.getOrNull(SemanticsProperties.TestTag) == "intrusion1" })
        // Toggling alone saves nothing. The confirmation button labelled with R.string.reset must
        // be clicked first.
        assertTrue(ApiStub.store["security/settings"] == null)
        val reset = Phone.app.getString(R.string.reset)
        // `contains` needs one subtree text exactly equal to the label.
        fun confirm() = nodes(page).lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).contains(reset) }
        assertTrue(Phone.waitFor { confirm() != null })
        click(confirm()!!)
        // The whole list is saved: type 1 switched off, and type 2, untouched, still enabled.
        assertTrue(Phone.waitFor { ApiStub.store["security/settings"]?.contains("""{"type":1,"name":"Intrusion Prevention","enabled":false}""") == true })
        assertTrue(ApiStub.store["security/settings"]!!.contains("""{"type":2,"name":"Antivirus","enabled":true}"""))
    }
}
