package com.bradavo.alvafen.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.network.error.Result
import app.res.dimens.StringIds
import app.security.SecurityDataViewModel
import app.security.SecurityIntrusionViewModel
import app.security.SecurityViewModel
import com.bradavo.networkui.activities.withEndlessFrameLoops
import com.bradavo.networkui.activities.withoutEndlessFrameLoops
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.ownTexts
import testsupport.pickFromMenu
import testsupport.signIn
import testsupport.windowNodes

/** The network security pages opened by their actions, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecurityJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("security/") }
    }

    @After
    fun close() = Phone.closeAll()

    private fun open(action: String): Activity = Phone.launch(Intent(action))

    @Test
    fun proofOfOperationShowsTheFigures() {
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        tap(security, Phone.app.getString(R.string.detailsTitle))
        val page = Phone.follow(security)
        assertTrue(page is NetworkSecurityDetailsActivity)
        // the packets row is the fourth, below the phone's fold
        scrollUntil(page) { "1200" in it }
    }

    @Test
    fun anEntryIsRemovedFromTheTrustedListAndATypeIsPicked() {
        // the build without the redesign, whose security page opens the trusted page from its row (as building that variant)
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        tap(security, Phone.app.getString(R.string.trusted_list_title))
        val page = Phone.follow(security)
        scrollUntil(page) { "Port scan attempt" in it }
        // that entry's remove icon, the confirmation, and the OK that loads the list again
        val entry = nodes(page).last { "Port scan attempt" in ownTexts(it) }.boundsInRoot
        clickNearest(nodes(page).first { SemanticsActions.OnClick in it.config && it.boundsInRoot.center.y in entry.top..entry.bottom })
        tap(page, Phone.app.getString(StringIds.remove))
        assertTrue(Phone.waitFor { ApiStub.store["security/whitelist/sig-2"] == "removed" })
        tap(page, Phone.app.getString(StringIds.ok))
        val count = Phone.app.getString(StringIds.countLabel)
        assertTrue(Phone.waitFrames { Phone.draw(page); "2 $count" in Phone.visibleText(page) && Phone.visibleText(page).none { "Port scan attempt" in it } })
        // the type picker's third type keeps the web threats alone
        val picker = nodes(page).last { Phone.app.getString(R.string.trusted_list_no_filter) in ownTexts(it) }
        assertTrue(pickFromMenu(page, picker.parent!!, Phone.app.getString(R.string.trusted_list_filter_three_label)))
        assertTrue(Phone.waitFrames { Phone.draw(page); "1 $count" in Phone.visibleText(page) })
        assertTrue(Phone.visibleText(page).any { "malware.example.com" in it } && Phone.visibleText(page).none { "Eicar test file" in it })
    }

    // Scrolls the page's list, as a finger does, until a text it shows passes [seen].
    private fun scrollUntil(page: Activity, seen: (String) -> Boolean) = assertTrue("not in ${Phone.visibleText(page)}", Phone.waitFrames {
        Phone.draw(page)
        Phone.visibleText(page).any(seen) || nodes(page).lastOrNull { SemanticsActions.ScrollBy in it.config }?.let { it.config[SemanticsActions.ScrollBy].action!!(0f, 100f); false } == true
    })

    @Test
    fun aProtectionSwitchedOffIsSaved() {
        // the build without the redesign, whose security page opens the settings page from its row (as building that variant)
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        tap(security, Phone.app.getString(R.string.intrusion_title))
        val page = Phone.follow(security)
        assertTrue(Phone.waitFrames { Phone.draw(page); Phone.app.getString(StringIds.intrusionTypeOneTitle) in Phone.visibleText(page) })
        // the first protection's row turns it off; Save sends the whole list
        tap(page, Phone.app.getString(StringIds.intrusionTypeOneTitle))
        tap(page, Phone.app.getString(StringIds.intrusionHeaderActionLabel))
        assertTrue("${ApiStub.store["security/settings"]}", Phone.waitFor { ApiStub.store["security/settings"]?.contains("""{"type":1,"name":"Intrusion Prevention","enabled":false}""") == true })
        assertTrue(ApiStub.store["security/settings"]!!.contains("""{"type":2,"name":"Antivirus","enabled":true}"""))
    }

    // Taps the last node showing or described by [text] (a dialog's over the page's), or the nearest clickable.
    private fun tap(page: Activity, text: String) {
        fun labels(n: SemanticsNode) = ownTexts(n) + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        var node: SemanticsNode? = null
        assertTrue("no $text in ${Phone.visibleText(page)}", Phone.waitFrames { node = windowNodes(page.window.decorView).lastOrNull { text in labels(it) }; node != null })
        clickNearest(node!!)
    }

    @Test
    fun theDetailsPageOpenedOfflineSaysSo() {
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        goOffline()
        tap(security, Phone.app.getString(R.string.detailsTitle))
        val page = Phone.follow(security)
        assertTrue(page is NetworkSecurityDetailsActivity)
        showsNoNetwork(page)
    }

    @Test
    fun theSkipPageOpenedOfflineSaysSo() {
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        goOffline()
        tap(security, Phone.app.getString(R.string.skipped_title))
        val page = Phone.follow(security)
        assertTrue(page is SecuritySkipDevicesActivity)
        showsNoNetwork(page)
    }

    // The phone loses its network: the app's own network callback hears of it.
    private fun goOffline() {
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
    }

    // The page's dialog tells of the missing network.
    private fun showsNoNetwork(page: Activity) = assertTrue("not in ${Phone.visibleText(page)}", Phone.waitFrames {
        Phone.draw(page)
        windowNodes(page.window.decorView).any { Phone.app.getString(R.string.noNetworkMessage) in ownTexts(it) }
    })

    @Test
    fun allDevicesAreSkippedFromTheSkipPageAfterConfirming() {
        // the build without the redesign, whose security page opens the skip page from its row (as building that variant)
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val security = open("com.bradavo.alvafen.NETWORK_SECURITY")
        tap(security, Phone.app.getString(R.string.skipped_title))
        val page = Phone.follow(security)
        // the device list is measured when the page draws
        assertTrue(Phone.waitFrames { Phone.draw(page); "Living Room TV" in Phone.visibleText(page) })
        tap(page, Phone.app.getString(StringIds.skipAllDescription))
        assertTrue(ApiStub.store["security/skip/all"] == null)
        tap(page, Phone.app.getString(StringIds.dialogPositiveButton))
        assertTrue(Phone.waitFor { ApiStub.store["security/skip/all"] == "true" })
    }

    @Test
    fun theSecurityPagesDropTheirSpinnerWhenTheirLoadEndsBeforeTheyShow() {
        withoutEndlessFrameLoops()
        // the build without the redesign, whose security page shows its own loader
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        try {
            // each page's load, started as it opens, answers before the page's first frame (a quick network)
            listOf<Pair<String, (ComponentActivity) -> Boolean>>(
                "com.bradavo.alvafen.NETWORK_SECURITY" to { a -> ViewModelProvider(a)[SecurityViewModel::class.java].getLoadingStates().values.none { it } && !(a as NetworkSecurityActivity).getShowAllFeatures().value },
                "com.bradavo.alvafen.SECURITY_INTRUSION_SETTINGS" to { a -> ViewModelProvider(a)[SecurityIntrusionViewModel::class.java].intrusionDataFlow.value is Result.Success<*> },
                "com.bradavo.alvafen.NETWORK_SECURITY_DETAILS_DETAILS" to { a -> ViewModelProvider(a)[SecurityDataViewModel::class.java].stateFlow.value is Result.Success<*> },
            ).forEach { (action, loaded) ->
                val intent = Intent(action).setPackage(Phone.app.packageName)
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(Phone.app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<ComponentActivity>
                val page = Robolectric.buildActivity(cls, intent).create().start().resume()
                assertTrue(action, Phone.waitFor { loaded(page.get()) })
                page.visible()
                assertTrue(action, Phone.waitFrames { windowNodes(page.get().window.decorView).none { SemanticsProperties.ProgressBarRangeInfo in it.config } })
                page.pause().stop().destroy()
            }
        } finally {
            withEndlessFrameLoops()
        }
    }
}
