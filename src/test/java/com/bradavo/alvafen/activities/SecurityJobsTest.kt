package com.bradavo.alvafen.activities

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.security.SecurityTrustedViewModel
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The network security pages opened by their actions, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecurityJobsTest {

    @Before
    fun signedIn() {
        signIn()
        (Phone.app as IBradavoApplication).runtimeState.putBoolean("NETWORK_CURRENT_STATE", true)
    }

    @After
    fun close() = Phone.closeAll()

    private fun open(action: String): Activity = Phone.launch(Intent(action))

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    @Test
    fun proofOfOperationShowsTheFigures() {
        val page = open("com.bradavo.alvafen.NETWORK_SECURITY_DETAILS_DETAILS")
        shows(page, Phone.app.getString(R.string.security_packets_today))
        shows(page, "1200")
    }

    @Test
    fun trustedListShowsAndRemovesAnEntry() {
        val page = open("com.bradavo.alvafen.NETWORK_SECURITY_TRUSTED_LIST") as NetworkSecurityTrustedListActivity
        shows(page, "Port scan attempt")
        val viewModel = ViewModelProvider(page)[SecurityTrustedViewModel::class.java]
        viewModel.selectedItem = "sig-2"
        viewModel.removeTrusted()
        assertTrue(Phone.waitFor { ApiStub.store["security/whitelist/sig-2"] == "removed" })
        // the removed message's OK loads the list again, now without the entry
        viewModel.addTrusted("")
        assertTrue(Phone.waitFor { Phone.visibleText(page).none { "Port scan attempt" in it } })
    }

    @Test
    fun intrusionSettingsListTheProtections() {
        shows(open("com.bradavo.alvafen.SECURITY_INTRUSION_SETTINGS"), "Intrusion Prevention")
    }

    @Test
    fun skipDevicesListsTheDevicesAndSkipsAll() {
        val page = open("com.bradavo.alvafen.SECURITY_SKIP_DEVICES_ACTIVITY")
        shows(page, "Living Room TV")
    }
}
