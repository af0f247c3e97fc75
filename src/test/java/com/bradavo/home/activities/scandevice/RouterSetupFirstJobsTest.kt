package com.bradavo.home.activities.scandevice

import androidx.compose.ui.semantics.SemanticsActions
import app.resources.R
import app.resources.ResourceIds2
import com.bradavo.networkui.activities.tap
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

/** The router guide (ROUTER_SETUP_FIRST_PAGE), reached from SETUP_ROUTER: after its last page the router is registered by its MAC and serial. */
@RunWith(RobolectricTestRunner::class)
class RouterSetupFirstJobsTest {

    @Test
    fun guideEndRegistersTheRouter() {
        signIn()
        // A router set up anew: its details typed on the details page, whose Next opens the guide.
        val details = RouterSetupPages.openDetails(newRouter = true)
        RouterSetupPages.type(details, 0, "AABBCCDDEE01")
        RouterSetupPages.type(details, 1, "CXNK00445566")
        tap(details, Phone.app.getString(R.string.next))
        val screen = RouterSetupPages.next(details, "com.bradavo.home.ROUTER_SETUP_FIRST_PAGE")
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        val title = Phone.app.getString(ResourceIds2.routerGuideTitle)
        assertTrue(Phone.waitFrames { Phone.visibleText(screen).any { title in it } })
        // the user pages through the guide to its last page, where the button to go on shows
        nodes(screen).first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(3)
        val next = Phone.app.getString(ResourceIds2.guidePrimaryAction)
        assertTrue(Phone.waitFrames { Phone.visibleText(screen).any { next in it } })
        nodes(screen).first { SemanticsActions.OnClick in it.config && next in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFor { ApiStub.store["setup:router"] == "AA:BB:CC:DD:EE:01/CXNK00445566" })
        Phone.waitFor(1_000) { false }
        assertEquals("com.bradavo.home.ROUTER_AUTHENTICATION", Phone.nextStarted()?.action)
        assertEquals("org-1", runtime.getString("RUNTIME_STATE_ORG"))
    }
}
