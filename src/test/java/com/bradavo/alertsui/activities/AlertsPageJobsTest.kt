/*
 * Drives the alerts page through its Compose semantics tree under Robolectric. Each test signs in
 * and opens the page. It then finds nodes by text or test tag and invokes their click or set-text
 * actions directly, instead of sending touches. Results are checked in three ways: as keys written
 * into ApiStub.store, as text that appears or disappears on screen, or as the next intent the page
 * starts. The node lookup walks a showing dialog's nodes before the page's, so a confirmation
 * button is found ahead of a page element with the same text. Tests that change shared store
 * entries put them back in finally blocks.
 */
package com.bradavo.alertsui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.alerts.AlertsViewModel
import app.network.error.Result
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import alertres.AlertStrings
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.networkui.activities.withEndlessFrameLoops
import com.bradavo.networkui.activities.withoutEndlessFrameLoops
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The alerts page opened by its action, signed in, against the API stand-in, tapped as a user would. */
@RunWith(RobolectricTestRunner::class)
class AlertsPageJobsTest {

    @Before
    fun signedIn() {
        // Sign-in comes first. Then every alerts and alert-setting key is cleared, so no removal,
        // read mark, trusted entry or setting from an earlier test survives. The later checks that
        // a key is still null depend on this.
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("alerts/") || it.startsWith("settings/alert/") }
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    fun close() = Phone.closeAll()

    // Opens the page and waits for the fresh list (the cached one shows first).
    private fun open(): Activity = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_PAGE")).also { page ->
        val viewModel = ViewModelProvider(page as ViewModelStoreOwner)[AlertsViewModel::class.java]
        // The view model comes from the page's own store, so this is the instance the page renders
        // from. If the success state never arrives, the test fails here rather than at a later tap
        // on a stale row.
        assertTrue(Phone.waitFor { viewModel.ackStateFlow().value is Result.Success<*> })
    }

    /**
     * The failure message is built before the wait starts, so it shows the screen as it was at
     * that moment. The match is a substring test against each visible text.
     */
    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    // The Compose roots of the dialog or sheet shown over the page, then of the page.
    private fun roots(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun view(v: View) {
            // A Compose root adds its unmerged semantics root. The walk still descends into that
            // view's children, so nested Compose roots are collected as well.
            if (v is ViewRootForTest) out += v.semanticsOwner.unmergedRootSemanticsNode
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        // The latest dialog is walked only if it is still showing. Its roots come first in the
        // list, so firstNotNullOfOrNull in the helpers prefers a dialog's element over the page's.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view(it) }
        view(activity.window.decorView)
        return out
    }

    // Taps the innermost clickable element showing [text] (inside the element tagged [within], if given).
    private fun tap(activity: Activity, text: String, within: String? = null) {
        // The search is depth-first with children before the node itself, so the innermost
        // clickable match wins over an enclosing card that shows the same text. `here` turns true
        // at the node tagged `within` and stays true for all its descendants. When `within` is
        // null, every node qualifies.
        fun find(n: SemanticsNode, inside: Boolean): SemanticsNode? {
            val here = inside || within == null || n.config.getOrNull(SemanticsProperties.TestTag) == within
            n.children.forEach { c -> find(c, here)?.let { return it } }
            return if (here && n.config.getOrNull(SemanticsActions.OnClick) != null && subtreeTexts(n).any { text in it }) n else null
        }
        var node: SemanticsNode? = null
        // The tree is searched again on each poll because recomposition can replace nodes. `node`
        // keeps the last hit for use after the wait.
        assertTrue("no $text to tap", Phone.waitFor { node = roots(activity).firstNotNullOfOrNull { find(it, false) }; node != null })
        // Calls the OnClick semantics action directly. find only returns nodes that have OnClick,
        // but a null action would still fail here.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The condition never holds, so this always waits out the full 500 span. That gives the
        // click's effects time to run before the next step.
        Phone.waitFor(500) { false }
    }

    // Taps the element tagged [tag] (a switch).
    private fun tapTag(activity: Activity, tag: String) {
        // Pre-order search: the first node in tree order that carries the tag is returned, even if
        // it has no click action. In that case the OnClick lookup below fails.
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.TestTag) == tag) n else n.children.firstNotNullOfOrNull { find(it) }
        var node: SemanticsNode? = null
        assertTrue("no $tag to tap", Phone.waitFor { node = roots(activity).firstNotNullOfOrNull { find(it) }; node != null })
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        Phone.waitFor(500) { false }
    }

    // Types [text] into the field tagged [tag].
    private fun type(activity: Activity, tag: String, text: String) {
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.TestTag) == tag) n else n.children.firstNotNullOfOrNull { find(it) }
        var node: SemanticsNode? = null
        assertTrue("no $tag to type into", Phone.waitFor { node = roots(activity).firstNotNullOfOrNull { find(it) }; node != null })
        // SetText hands over the whole string at once as an AnnotatedString, rather than typing it
        // key by key.
        node!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Phone.waitFor(500) { false }
    }

    @Test
    fun theListShowsTheAlertsAndDeletesOne() {
        val page = open()
        shows(page, "New device joined your network")
        shows(page, "Port scan attempt")
        // Each row has its own Delete button. Tagging the search with alert_alert-3 confines it to
        // that row.
        tap(page, Phone.app.getString(R.string.delete), within = "alert_alert-3")
        assertTrue(Phone.waitFor { ApiStub.store["alerts/removed/alert-3"] != null })
        assertTrue(Phone.waitFor { Phone.visibleText(page).none { "Port scan attempt" in it } })
    }

    @Test
    fun openingAnAlertMarksItRead() {
        val page = open()
        tap(page, "New device joined your network")
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/alert-2"] != null })
    }

    @Test
    fun markAllRead() {
        val page = open()
        tap(page, Phone.app.getString(R.string.alerts_page_mark_all_read))
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/all"] != null })
    }

    @Test
    fun deleteAllAfterConfirming() {
        val page = open()
        shows(page, "New device joined your network")
        tap(page, Phone.app.getString(R.string.alerts_page_delete_all))
        // Delete all only opens a confirmation. Right after that tap nothing has been removed yet,
        // and this is checked at once without waiting.
        assertTrue(ApiStub.store["alerts/removed/alert-1"] == null)
        // This Delete is found in the confirmation dialog, because roots() lists a showing dialog
        // ahead of the page.
        tap(page, Phone.app.getString(R.string.delete))
        assertTrue(Phone.waitFor { ApiStub.store["alerts/removed/alert-1"] != null })
        assertTrue(Phone.waitFor { Phone.visibleText(page).none { "New device joined your network" in it } })
    }

    @Test
    fun aSecurityAlertsSourceGoesOnTheTrustedList() {
        val page = open()
        tap(page, "Eicar test file")
        tap(page, Phone.app.getString(R.string.addToTrustedListText))
        // The trusted record must both exist and carry the alert's source host.
        assertTrue(Phone.waitFor { ApiStub.store["alerts/trusted/alert-1"]?.contains("malware.example.com") == true })
    }

    @Test
    fun aNewDeviceIsRenamedFromItsAlert() {
        // The device entry is saved before the rename and written back in finally. `before!!`
        // fails if the store has no such entry when the test starts.
        val before = ApiStub.store["things:dev-2"]
        try {
            val page = open()
            tap(page, "New device joined your network")
            type(page, "deviceName", "Study laptop")
            tap(page, Phone.app.getString(R.string.alerts_page_rename))
            assertTrue(Phone.waitFor { ApiStub.store["things:dev-2"]?.contains("Study laptop") == true })
        } finally {
            ApiStub.store["things:dev-2"] = before!!
        }
    }

    @Test
    fun aNewDeviceIsGivenToAProfile() {
        // A Kids profile is added so the assignment step has a profile to choose. It is removed
        // again in finally, and the device entry is restored too.
        ApiStub.store["people:persona:persona-kids"] = """{"name":"Kids","avatarUrl":"","isBlocked":false,"stations":[]}"""
        val before = ApiStub.store["things:dev-2"]
        try {
            val page = open()
            tap(page, "New device joined your network")
            type(page, "deviceName", "Study laptop")
            tap(page, Phone.app.getString(R.string.alerts_page_rename))
            tap(page, "Kids")
            tap(page, Phone.app.getString(R.string.alerts_page_assign))
            // The assignment is checked by the device's address string appearing in the profile's
            // stored JSON.
            assertTrue(Phone.waitFor { ApiStub.store["people:persona:persona-kids"]?.contains("00:00:00:00:00:02") == true })
        } finally {
            ApiStub.store.remove("people:persona:persona-kids")
            ApiStub.store["things:dev-2"] = before!!
        }
    }

    @Test
    fun aNewDevicesAlertOpensTheDevicePage() {
        val page = open()
        tap(page, "New device joined your network")
        tap(page, Phone.app.getString(R.string.viewDevice))
        var started: Intent? = null
        // Started intents are polled until one with the device details action appears. `started`
        // keeps that intent so its DEVICE_ID extra can be read.
        assertTrue(Phone.waitFor { started = Phone.nextStarted(); started?.action == "com.bradavo.thingsui.THINGS_DETAILS_PAGE" })
        assertEquals("dev-2", started!!.getStringExtra("DEVICE_ID"))
    }

    @Test
    fun anAlertTypeIsTurnedOffInTheSettings() {
        val page = open()
        tap(page, Phone.app.getString(R.string.action_settings))
        tapTag(page, "alertType_ROUTER_OFFLINE")
        // The stub stores each alert type's setting under a category|type key. A switched-off type
        // is stored as the text "false".
        assertTrue(Phone.waitFor { ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] == "false" })
    }

    @Test
    fun pushNotificationsOpenTheSystemSettings() {
        val page = open()
        tap(page, Phone.app.getString(R.string.action_settings))
        tapTag(page, "pushNotifications")
        var started: Intent? = null
        assertTrue(Phone.waitFor { started = Phone.nextStarted(); started?.action == "android.settings.APP_NOTIFICATION_SETTINGS" })
        // The system settings intent must name this app's package in the standard app-package
        // extra.
        assertEquals(Phone.app.packageName, started!!.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun theAntivirusTabShowsOnlyItsAlerts() {
        // the router's model has the security service, as the home page found on signing in
        // an antivirus alarm the server sent later is listed under its type too
        ApiStub.store["alerts/sent/av-2"] = """{"notifId":"av-2","type":"SECURITY_ALARM","text":"Virus blocked on Tablet","timestamp":1700000500000,"securityAlarm":{"type":"AV","action":"BLOCKED","message":"Virus.Win32.Mirai.B","url":"","file":"mirai.bin","targetStaName":"Tablet"}}"""
        val page = open()
        tap(page, Phone.app.getString(AlertStrings.avLabel))
        // The non-antivirus alert must disappear first. That shows the tab filtered the list,
        // rather than the antivirus alerts merely being present in the unfiltered one.
        assertTrue(Phone.waitFor { Phone.visibleText(page).none { "New device joined your network" in it } })
        shows(page, "Eicar test file")
        shows(page, "Virus.Win32.Mirai.B")
    }

    @Test
    fun anAppTimeLimitAlarmIsListedUnderItsOwnTitle() {
        // a parental app time-limit alarm the server sent later
        ApiStub.store["alerts/sent/tl-1"] = """{"notifId":"tl-1","type":"PARENTAL_ALARM","text":"Time limit reached","timestamp":1700000500000,"parentalAlarm":{"type":"AVC-TL","action":"BLOCKED","appName":"YouTube","profileName":"Kid","targetStaName":"Tablet"}}"""
        val page = open()
        shows(page, Phone.app.getString(AlertStrings.parentalAvcTlTitle))
    }

    @Test
    fun theProgressDialogGoesWhenTheListLandsBeforeThePageIsDrawn() {
        // the build without the redesign; its progress spinner is an endless animation, which waits here
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        withoutEndlessFrameLoops()
        // The activity is built directly rather than through Phone.launch. This lets it be resumed
        // without being made visible, so the load can finish before the first draw.
        val c = Robolectric.buildActivity(AlertsActivity::class.java, Intent("com.bradavo.alertsui.ALERTS_PAGE").setPackage(Phone.app.packageName))
            .create().start().resume()
        try {
            val viewModel = ViewModelProvider(c.get())[AlertsViewModel::class.java]
            assertTrue(Phone.waitFor { viewModel.ackStateFlow().value is Result.Success<*> })
            // An extra fixed wait after the success state, before the page is made visible with
            // c.visible().
            Phone.waitFor(300) { false }
            c.visible()
            shows(c.get(), "Eicar test file")
            // ProgressBarRangeInfo marks a progress indicator. When no window node has it after
            // drawing starts, the spinner is gone.
            assertTrue(Phone.waitFrames(3_000) { windowNodes(c.get().window.decorView).none { SemanticsProperties.ProgressBarRangeInfo in it.config } })
        } finally {
            // Tears down in lifecycle order. Frame loops are switched back on even when an
            // assertion above fails.
            c.pause().stop().destroy()
            withEndlessFrameLoops()
        }
    }
}
