package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.resources.ResourceIds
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

/** Router authentication (ROUTER_AUTHENTICATION): the typed account number links the router, then the hardware steps open. */
@RunWith(RobolectricTestRunner::class)
class RouterAuthenticationJobsTest {

    @Test
    fun typedAccountLinksTheRouter() {
        signIn()
        // What the earlier setup pages leave behind for this one.
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        runtime.putString("RUNTIME_STATE_ORG", "org-1")
        runtime.putString("RUNTIME_STATE_MAC_ADDRESS", "AA:BB:CC:DD:EE:FF")
        runtime.putString("RUNTIME_STATE_SERIAL_NUMBER", "SN12345")
        val screen = Phone.launch(Intent("com.bradavo.home.ROUTER_AUTHENTICATION"))
        val label = Phone.app.getString(ResourceIds.accountNumberLabel)
        Phone.waitFor { Phone.visibleText(screen).any { label in it } }
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("ACC-42"))
        tapNext(screen)
        assertTrue(Phone.waitFor { ApiStub.store["setup:account"] == "ACC-42" })
        Phone.waitFor(1_000) { false }
        assertEquals("com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE", Phone.nextStarted()?.action)
    }

    @Test
    fun emptyAccountShowsItsMessage() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.ROUTER_AUTHENTICATION"))
        val label = Phone.app.getString(ResourceIds.accountNumberLabel)
        Phone.waitFor { Phone.visibleText(screen).any { label in it } }
        tapNext(screen)
        val message = Phone.app.getString(app.resources.ResourceIds2.requiredFieldError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        assertEquals(null, ApiStub.store["setup:account"])
    }

    private fun tapNext(screen: Activity) {
        val next = Phone.app.getString(ResourceIds.nextButtonLabel)
        nodes(screen).first { SemanticsActions.OnClick in it.config && next in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
    }
}
