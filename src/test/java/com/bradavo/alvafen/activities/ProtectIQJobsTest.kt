/*
 * Exercises the security page, opened by its action with sign-in done and security keys cleared.
 * The tests cover its summary texts, removing a trusted entry from a sheet, the date and type
 * shown there, skipping all devices after confirming, and the intent sent by the enable-service
 * prompt. roots() collects semantics roots, listing a showing dialog's roots before the page's.
 * tap() searches those roots for the innermost clickable node that matches a text or a test tag.
 * It invokes that node's click action, then waits a fixed span. Results are read from
 * ApiStub.store keys, from screen texts, or from Phone.nextStarted.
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
import org.robolectric.shadows.ShadowDialog
import com.jalrizo.smarthome.R
import datetime.DateAndTimeFormat
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import java.util.Date

/** The redesigned network security (ProtectIQ) page opened by its action, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProtectIQJobsTest {

    @Before
    fun signedIn() {
        signIn()
        // Clears earlier whitelist, skip and settings writes, so the checks that a key is still
        // null hold.
        ApiStub.store.keys.removeAll { it.startsWith("security/") }
    }

    @After
    fun close() = Phone.closeAll()

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    // The Compose roots of the sheet or dialog shown over the page, then of the page.
    private fun roots(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun view(v: View) {
            if (v is ViewRootForTest) out += v.semanticsOwner.unmergedRootSemanticsNode
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        // A showing dialog or sheet is walked first, so a node there is matched before the page's.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view(it) }
        view(activity.window.decorView)
        return out
    }

    // Taps the innermost clickable element showing [text], or the one tagged [tag].
    private fun tap(activity: Activity, text: String? = null, tag: String? = null) {
        // Children are searched before the node itself, so the innermost clickable match is
        // returned. When a tag is given, the text is ignored. When neither a tag nor a text is
        // given, `text!!` fails.
        fun find(n: SemanticsNode): SemanticsNode? {
            n.children.forEach { c -> find(c)?.let { return it } }
            val hit = if (tag != null) n.config.getOrNull(SemanticsProperties.TestTag) == tag else subtreeTexts(n).any { text!! in it }
            return if (hit && n.config.getOrNull(SemanticsActions.OnClick) != null) n else null
        }
        var node: SemanticsNode? = null
        assertTrue("no ${text ?: tag} to tap", Phone.waitFor { node = roots(activity).firstNotNullOfOrNull { find(it) }; node != null })
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        Phone.waitFor(500) { false }
    }

    @Test
    fun securityPageShowsTheSummary() {
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        shows(page, "3 " + Phone.app.getString(R.string.trusted_count_suffix))
        shows(page, Phone.app.getString(R.string.details_prefix) + " 2026-01-01 10:00")
    }

    @Test
    fun anEntryIsRemovedFromTheTrustedListSheet() {
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        tap(page, Phone.app.getString(R.string.trusted_list_button))
        // Texts are gathered from every root, the dialog's included, because the sheet's rows live
        // there.
        assertTrue(Phone.waitFor { roots(page).flatMap { subtreeTexts(it) }.any { "Port scan attempt" in it } })
        tap(page, tag = "trustedsig-2")
        // The stub marks a removed whitelist entry by storing "removed" under its signature id.
        assertTrue(Phone.waitFor { ApiStub.store["security/whitelist/sig-2"] == "removed" })
        // the removal loads the list again, now without the entry
        assertTrue(Phone.waitFor { roots(page).flatMap { subtreeTexts(it) }.none { "Port scan attempt" in it } })
    }

    @Test
    fun theTrustedListSheetShowsTheDateAndTypeAsTheAppFormatsThem() {
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        tap(page, Phone.app.getString(R.string.trusted_list_button))
        // the antivirus (AV) entry, trusted at 1700000000000
        val date = DateAndTimeFormat.Builder(Phone.app).build().dateTimeFormat().format(Date(1700000000000))
        val texts = { roots(page).flatMap { subtreeTexts(it) } }
        // containsAll needs exact text matches here, not substrings.
        assertTrue("no $date in ${texts()}", Phone.waitFor { texts().containsAll(listOf(date, Phone.app.getString(R.string.avLabel))) })
    }

    @Test
    fun allDevicesAreSkippedFromTheSheetAfterConfirming() {
        // the router's features, as the home page found them on signing in, allow skipping devices
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        tap(page, Phone.app.getString(R.string.skip_devices_title))
        assertTrue(Phone.waitFor { roots(page).flatMap { subtreeTexts(it) }.any { "Living Room TV" in it } })
        tap(page, tag = "skipAll")
        // Choosing skip-all only opens a confirmation. Nothing is written yet, and this is checked
        // at once without waiting.
        assertTrue(ApiStub.store["security/skip/all"] == null)
        tap(page, Phone.app.getString(R.string.confirm))
        assertTrue(Phone.waitFor { ApiStub.store["security/skip/all"] == "true" })
    }

    @Test
    fun theEnableServicePromptOpensTheServiceSettings() {
        // the dashboard the home page kept on signing in: the service is subscribed but not installed
        val page = Phone.launch(Intent("com.bradavo.alvafen.NETWORK_SECURITY"))
        tap(page, Phone.app.getString(R.string.enableServicePrompt))
        var started: Intent? = null
        assertTrue(Phone.waitFor { started = Phone.nextStarted(); started?.action == "com.bradavo.settingsui.SETTING_PAGE" })
        assertTrue(started!!.getBooleanExtra("toEnableService", false))
    }
}
