package com.bradavo.alvafen.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.network.error.Result
import app.res.dimens.StringIds
import app.security.SecurityDataViewModel
import app.security.SecurityTrustedViewModel
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import security.model.SecurityProofOfOperation
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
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

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    // The page's own view model, as `by viewModels()` gives it.
    private inline fun <reified T : ViewModel> Activity.model(): T = ViewModelProvider(this as ViewModelStoreOwner)[T::class.java]

    private fun loaded(flow: StateFlow<*>): Any? {
        assertTrue("still ${flow.value}", Phone.waitFor { flow.value is Result.Success<*> })
        return (flow.value as Result.Success<*>).data
    }

    @Test
    fun proofOfOperationShowsTheFigures() {
        val page = open("com.bradavo.alvafen.NETWORK_SECURITY_DETAILS_DETAILS")
        shows(page, Phone.app.getString(R.string.detailsTitle))
        assertEquals(1200, (loaded(page.model<SecurityDataViewModel>().stateFlow) as SecurityProofOfOperation).packetAnalyzedToday)
    }

    @Test
    fun trustedListShowsAndRemovesAnEntry() {
        val page = open("com.bradavo.alvafen.NETWORK_SECURITY_TRUSTED_LIST")
        shows(page, "3")
        val viewModel = page.model<SecurityTrustedViewModel>()
        viewModel.selectedItem = "sig-2"
        viewModel.removeTrusted()
        assertTrue(Phone.waitFor { ApiStub.store["security/whitelist/sig-2"] == "removed" })
        // the removed message's OK loads the list again, now one shorter
        viewModel.addTrusted("")
        shows(page, "2")
    }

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
}
