/*
 * Robolectric tests that drive the alerts page through its Compose semantics tree. Each test seeds
 * ApiStub.store with alerts under alerts/sent/ and an id, or with settings under settings/alert/.
 * It then opens the page by intent action, waits for the view model's acknowledgement load, and
 * taps or types by invoking semantics actions. Results are read back from store keys the app
 * writes, such as read, removed and notification event records, or from the intents Phone recorded
 * as started.
 */
package com.bradavo.alertsui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.alerts.AlertsViewModel
import app.network.error.Result
import app.resources.ResourceIds2
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import resources.ValidationStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/**
 * The alerts page's links out (a promotion's link, a breach's monitoring list, Home Office IQ), its
 * settings reset and the confirmation before VPN detection is turned on, the top viruses of an
 * antivirus alert, the home page's unread badge, and the messages for a blank device name and for
 * an alert already gone; the alerts are ones the server sent later.
 */
@RunWith(RobolectricTestRunner::class)
class AlertLinksJobsTest {

    @Before
    fun signedIn() {
        signIn()
        // Earlier records under these prefixes would otherwise show up on this test's page and in
        // its assertions.
        ApiStub.store.keys.removeAll { it.startsWith("alerts/") || it.startsWith("settings/alert/") || it.startsWith("notification/event/") }
    }

    @After
    fun close() = Phone.closeAll()

    /**
     * Raw JSON of an alert as the server sends it; the page is expected to list it once opened.
     */
    private fun sent(id: String, json: String) {
        ApiStub.store["alerts/sent/$id"] = json
    }

    /**
     * The view model comes from the page's own store, so it is the instance the page uses. Only a
     * Success ends the wait; an Error times out and fails the test.
     */
    private fun open(): Activity = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_PAGE")).also { page ->
        val viewModel = ViewModelProvider(page as ViewModelStoreOwner)[AlertsViewModel::class.java]
        assertTrue(Phone.waitFor { viewModel.ackStateFlow().value is Result.Success<*> })
    }

    // Taps the innermost clickable element showing [text], in the sheet or dialog over the page first.
    private fun tap(activity: Activity, text: String) {
        // Collects the unmerged root node of every Compose view, taking the latest showing
        // dialog's first. A sheet or dialog over the page is therefore searched before the page
        // behind it.
        fun roots(): List<SemanticsNode> {
            val out = mutableListOf<SemanticsNode>()
            fun view(v: View) {
                if (v is ViewRootForTest) out += v.semanticsOwner.unmergedRootSemanticsNode
                if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
            }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view(it) }
            view(activity.window.decorView)
            return out
        }
        // Children are searched before the node itself, so the deepest clickable whose subtree
        // text holds the text wins. For example, a button inside a clickable card is picked over
        // the card.
        fun find(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull { find(it) }
                ?: n.takeIf { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> text in t } }
        var node: SemanticsNode? = null
        assertTrue("no $text to tap", Phone.waitFor { node = roots().firstNotNullOfOrNull { find(it) }; node != null })
        // The click action is invoked directly, with no touch event, so hit testing and
        // overlapping elements play no part.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The condition is never true, so this only waits out the 500 limit while the click takes
        // effect.
        Phone.waitFor(500) { false }
    }

    // Types [text] into the field tagged [tag].
    private fun type(activity: Activity, tag: String, text: String) {
        // This is a pre-order search for an exact TestTag match. SetText then replaces the field's
        // whole text in one step rather than typing key by key.
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.TestTag) == tag) n else n.children.firstNotNullOfOrNull { find(it) }
        var node: SemanticsNode? = null
        assertTrue("no $tag to type into", Phone.waitFor { node = windowNodes(activity.window.decorView).firstNotNullOfOrNull { find(it) }; node != null })
        node!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Phone.waitFor(500) { false }
    }

    /**
     * Turns a missing started intent into an assertion failure that names the action.
     */
    private fun started(action: String): Intent = Phone.started(action) ?: throw AssertionError("no $action started")

    @Test
    fun aPromotionsLinkOpensAndBothViewAndClickAreReported() {
        sent("promo-1", """{"notifId":"promo-1","campaignNotifId":"camp-1","type":"PROMO_OFFER","text":"Faster Wi-Fi for less","timestamp":1700000500000,"imageUrl":"https://example.com/offer.png","targetUrl":"https://example.com/offer"}""")
        val page = open()
        tap(page, "Faster Wi-Fi for less")
        // Event records are keyed by campaignNotifId, not notifId, followed by the event name;
        // viewing the promotion records VIEWED.
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/camp-1_VIEWED"] != null })
        tap(page, Phone.app.getString(R.string.alerts_page_open_link))
        // the link is the promotion's target, not its picture
        assertEquals("https://example.com/offer", started(Intent.ACTION_VIEW).dataString)
        assertTrue(Phone.waitFor { ApiStub.store["notification/event/camp-1_LINK_CLICKED"] != null })
    }

    @Test
    fun aBreachAlertOpensItsMonitoringList() {
        sent("breach-1", """{"notifId":"breach-1","type":"ScamwatchIQ","text":"Your email was found in a breach","timestamp":1700000500000,"content":{"alertKey":"a-1","breachedEmails":[{"email":"user@example.com","monitoringKey":"m-1","dateOccurred":"2024-01-01"}]}}""")
        val page = open()
        tap(page, "Your email was found in a breach")
        tap(page, Phone.app.getString(R.string.alerts_page_monitoring))
        val intent = started("com.bradavo.scamwatchiq.MonitoringList")
        // The intent carries the alert content's alertKey and the breached email's monitoringKey.
        assertEquals("a-1", intent.getStringExtra("BREACH_ALERT_KEY"))
        assertEquals("m-1", intent.getStringExtra("MONITORING_KEY"))
    }

    @Test
    fun aHomeOfficeAlertOpensHomeOfficeIQ() {
        sent("office-1", """{"notifId":"office-1","type":"HOME_OFFICE","text":"Your work hotspot is ready","timestamp":1700000500000}""")
        val page = open()
        tap(page, "Your work hotspot is ready")
        tap(page, Phone.app.getString(R.string.alerts_page_home_office))
        // Only the action of the started intent is checked.
        started("com.bradavo.homeofficeiqui.HOME_OFFICE_IQ")
    }

    @Test
    fun theAlertSettingsAreResetToDefault() {
        // A setting moved off its default; the reset is expected to delete the key rather than
        // write a value.
        ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] = "false"
        val page = open()
        tap(page, Phone.app.getString(R.string.action_settings))
        tap(page, Phone.app.getString(R.string.alerts_page_reset_default))
        assertTrue(Phone.waitFor { ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] == null })
    }

    @Test
    fun turningVpnDetectionOnWaitsForTheConfirmation() {
        // Seeded off, so tapping the switch asks to turn detection on.
        ApiStub.store["settings/alert/Security|vpn_detection"] = "false"
        val page = open()
        tap(page, Phone.app.getString(R.string.action_settings))
        var switch: SemanticsNode? = null
        assertTrue(Phone.waitFor { switch = windowNodes(page.window.decorView).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "alertType_vpn_detection" }; switch != null })
        clickNearest(switch!!)
        // A full wait after the tap. The stored value must still read false while the confirmation
        // is open.
        Phone.waitFor(1_000) { false }
        assertEquals("false", ApiStub.store["settings/alert/Security|vpn_detection"])
        tap(page, Phone.app.getString(ValidationStrings.ok))
        assertTrue(Phone.waitFor { ApiStub.store["settings/alert/Security|vpn_detection"] == "true" })
    }

    @Test
    fun anAntivirusAlertNamesTheVirus() {
        // The description checked below is not in this JSON, so the page must supply it from the
        // virus name.
        sent("av-2", """{"notifId":"av-2","type":"SECURITY_ALARM","text":"Virus blocked on Tablet","timestamp":1700000500000,"securityAlarm":{"type":"AV","action":"BLOCKED","message":"Virus.Win32.Eicar.A","url":"","file":"eicar.com","targetStaName":"Tablet"}}""")
        val page = open()
        tap(page, "Virus.Win32.Eicar.A")
        val virus = "Test file used to check antivirus software"
        assertTrue(Phone.waitFor { windowNodes(page.window.decorView).any { n -> virus in ownTexts(n) } })
    }

    @Test
    fun theHomeBadgeCountsTheUnreadAlerts() {
        fun home(): Activity = Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
        // Finds a node whose TestTag equals the string resource's text.
        fun tagged(page: Activity, id: Int) =
            windowNodes(page.window.decorView).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(id) }
        fun badge(page: Activity): List<String>? {
            // Waits for the badge node and ignores a timeout, so badge returns null when the node
            // never appears.
            Phone.waitFrames { tagged(page, ResourceIds2.notificationsMessage) != null }
            return tagged(page, ResourceIds2.notificationsMessage)?.let { ownTexts(it) }
        }
        // Three unread alerts, since setup leaves no read records in the store.
        assertEquals(listOf("3"), badge(home()))
        // one read on the alerts page: the home page counts one fewer, and its bell opens the alerts
        tap(open(), "New device joined your network")
        // Tapping an alert marks it read, which the stub records under alerts/read/ plus the alert
        // id.
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/alert-2"] != null })
        val page = home()
        // The page may first draw the count it had before its dashboard reload answers.
        Phone.waitFrames { badge(page) == listOf("2") }
        assertEquals(listOf("2"), badge(page))
        // Drains the intents recorded so far, including the alerts page opened above, so that
        // started matches only the bell's launch.
        while (Phone.nextStarted() != null) Unit
        clickNearest(tagged(page, ResourceIds2.notificationsTitle)!!)
        started("com.bradavo.alertsui.ALERTS_PAGE")
    }

    @Test
    fun aBlankDeviceNameIsRefusedWithItsMessage() {
        // A snapshot of the device record, so the test can show that a blank name writes nothing.
        val before = ApiStub.store["things:dev-2"]
        val page = open()
        tap(page, "New device joined your network")
        // Three spaces, so the name is blank rather than empty.
        type(page, "deviceName", "   ")
        tap(page, Phone.app.getString(R.string.alerts_page_rename))
        val message = Phone.app.getString(ValidationStrings.emptyInputError)
        assertTrue(Phone.waitFor { windowNodes(page.window.decorView).any { n -> subtreeTexts(n).any { message in it } } })
        assertEquals(before, ApiStub.store["things:dev-2"])
    }

    @Test
    fun deletingAnAlertAlreadyGoneSaysSo() {
        val page = open()
        // removed meanwhile on another phone
        ApiStub.store["alerts/removed/alert-3"] = "removed"
        tap(page, "Port scan attempt")
        tap(page, Phone.app.getString(R.string.delete))
        // The page still lists the alert, but deleting it is expected to show the not-found
        // message.
        val message = Phone.app.getString(ValidationStrings.alertNotFound)
        assertTrue(Phone.waitFor { windowNodes(page.window.decorView).any { n -> subtreeTexts(n).any { message in it } } })
    }
}
