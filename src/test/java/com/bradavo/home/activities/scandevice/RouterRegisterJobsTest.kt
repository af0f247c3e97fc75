package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Registering the router (ROUTER_SETUP_FOURTH_PAGE): confirming sends its MAC and serial, then secure onboarding opens. */
@RunWith(RobolectricTestRunner::class)
class RouterRegisterJobsTest {

    @Test
    fun confirmRegistersTheRouter() {
        signIn()
        // What the details page leaves behind for this one.
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        runtime.putString("RUNTIME_STATE_MAC_ADDRESS", "AA:BB:CC:DD:EE:FF")
        runtime.putString("RUNTIME_STATE_SERIAL_NUMBER", "CXNK00112233")
        runtime.putInt("RUNTIME_STATE_ROUTER_MODEL", 0)
        runtime.putInt("RUNTIME_STATE_ONBOARD_FLOW", 1)
        val screen = Phone.launch(Intent("com.bradavo.home.ROUTER_SETUP_FOURTH_PAGE"))
        val next = Phone.app.getString(ResourceIds2.nextButtonTitle)
        Phone.waitFor { Phone.visibleText(screen).any { next in it } }
        click(screen.window.decorView, next)
        val confirm = Phone.app.getString(ResourceIds2.confirm_label)
        assertTrue(Phone.waitFor { ShadowDialog.getLatestDialog()?.let { d -> nodes(d.window!!.decorView).any { confirm in subtreeTexts(it) } } == true })
        click(ShadowDialog.getLatestDialog().window!!.decorView, confirm)
        assertTrue(Phone.waitFor { ApiStub.store["setup:router"] == "AA:BB:CC:DD:EE:FF/CXNK00112233" })
        Phone.waitFor(1_000) { false }
        assertEquals("com.bradavo.home.ROUTER_AUTHENTICATION", Phone.nextStarted()?.action)
        assertEquals("org-1", runtime.getString("RUNTIME_STATE_ORG"))
    }

    private fun click(root: View, label: String) {
        nodes(root).first { SemanticsActions.OnClick in it.config && label in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
    }
}
