package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.resources.R
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Router details (DEVICE_DETAILS): the typed MAC and serial number are kept and the router setup opens. */
@RunWith(RobolectricTestRunner::class)
class RouterDetailsJobsTest {

    @Test
    fun typedDetailsOpenTheRouterSetup() {
        signIn()
        val screen = open()
        type(screen, 0, "001122334455")
        type(screen, 1, "SN1234567890")
        tap(screen, Phone.app.getString(R.string.next))
        assertEquals("com.bradavo.home.ROUTER_SETUP_FIRST_PAGE", Phone.nextStarted()?.action)
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        assertEquals("00:11:22:33:44:55", runtime.getString("RUNTIME_STATE_MAC_ADDRESS"))
        assertEquals("SN1234567890", runtime.getString("RUNTIME_STATE_SERIAL_NUMBER"))
        assertEquals(0, runtime.getInt("RUNTIME_STATE_ROUTER_MODEL"))
    }

    @Test
    fun shortMacShowsItsMessage() {
        signIn()
        val screen = open()
        type(screen, 0, "0011")
        type(screen, 1, "SN1234567890")
        tap(screen, Phone.app.getString(R.string.next))
        val message = Phone.app.getString(ResourceIds2.invalidMacAddressError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        assertEquals(null, Phone.nextStarted())
    }

    // The model comes as the scan page leaves it (the label's part number matched the first model).
    private fun open(): Activity {
        (Phone.app as IBradavoApplication).cacheStore.putInt("RUNTIME_STATE_ROUTER_MODEL", 0)
        val screen = Phone.launch(Intent("com.bradavo.home.DEVICE_DETAILS"))
        val label = Phone.app.getString(R.string.router_model)
        Phone.waitFor { Phone.visibleText(screen).any { label in it } }
        return screen
    }

    private fun type(screen: Activity, field: Int, text: String) {
        nodes(screen).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor { true }
    }

    private fun tap(screen: Activity, label: String) {
        nodes(screen).last { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { label in it } }.config[SemanticsActions.OnClick].action!!()
        Phone.waitFrames(500) { false }
    }
}
