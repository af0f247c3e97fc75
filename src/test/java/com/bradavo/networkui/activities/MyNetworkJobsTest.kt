package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.bradavo.calixapp.IBradavoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The My Network jobs through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyNetworkJobsTest {
    private var primary: String? = null

    @Before
    fun signedIn() {
        signIn()
        primary = ApiStub.store["network:primary"]
    }

    @After
    fun restorePrimary() {
        Phone.closeAll()
        primary?.let { ApiStub.store["network:primary"] = it }
    }

    /** The primary network's edit screen as the app leads there: its row on the My Network page of the legacy layout. */
    private fun openPrimaryEdit(): Activity {
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
        val page = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
        assertTrue(screenText(page).toString() + ApiStub.requests, Phone.waitFor { "Home WiFi" in screenText(page) })
        tapLabel(page, "Home WiFi")
        val screen = Phone.follow(page)
        assertEquals(MyNetworkEditActivity::class.java, screen.javaClass)
        assertTrue(ApiStub.requests.toString(), Phone.waitFor { "Home WiFi" in screenText(screen) })
        return screen
    }

    private fun typeSsid(screen: Activity, text: String) {
        nodesWith(screen, SemanticsActions.SetText)
            .first { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(Strings.ssidHint) }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    @Test
    fun thePrimaryWifiIsRenamedAndTheScreenSaysSo() {
        val screen = openPrimaryEdit()
        typeSsid(screen, "HomeMesh")
        tapTag(screen, Phone.app.getString(Strings.saveLabel))
        val ok = Phone.waitFor { Phone.app.getString(Strings.updateSuccess) in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
        assertTrue("\"ssid\":\"HomeMesh\"" in ApiStub.store["network:primary"]!!)
    }

    @Test
    fun anEmptyNameIsRefusedWithItsMessage() {
        val screen = openPrimaryEdit()
        typeSsid(screen, "")
        tapTag(screen, Phone.app.getString(Strings.saveLabel))
        val ok = Phone.waitFor { Phone.app.getString(Strings.noSpacesInputBlank) in screenText(screen) }
        assertTrue(screenText(screen).toString(), ok)
        assertEquals(primary, ApiStub.store["network:primary"])
    }
}
