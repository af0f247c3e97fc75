package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.resources.R
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** A router that is already set up (flow 3): its confirmed details register it at once and router authentication opens. */
@RunWith(RobolectricTestRunner::class)
class RouterAlreadySetUpJobsTest {

    @Test
    fun confirmedDetailsRegisterTheRouter() {
        signIn()
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        // "My router is already set up" on the first setup page, then the scan page's model.
        runtime.putInt("RUNTIME_STATE_ONBOARD_FLOW", 3)
        runtime.putInt("RUNTIME_STATE_ROUTER_MODEL", 0)
        val screen = Phone.launch(Intent("com.bradavo.home.DEVICE_DETAILS"))
        val label = Phone.app.getString(R.string.router_model)
        Phone.waitFor { Phone.visibleText(screen).any { label in it } }
        type(screen, 0, "001122334466")
        type(screen, 1, "SN1234567891")
        val next = Phone.app.getString(R.string.next)
        nodes(screen).last { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { next in it } }.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { ApiStub.store["setup:router"] == "00:11:22:33:44:66/SN1234567891" })
        Phone.waitFor(1_000) { false }
        assertEquals("com.bradavo.home.ROUTER_AUTHENTICATION", Phone.nextStarted()?.action)
        assertEquals("org-1", runtime.getString("RUNTIME_STATE_ORG"))
    }

    private fun type(screen: Activity, field: Int, text: String) {
        nodes(screen).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor { true }
    }
}
