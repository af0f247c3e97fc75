package com.bradavo.home.activities.scandevice

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import app.resources.ResourceIds
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** Starting router setup (SETUP_ROUTER): the router is already set up, so the user goes on to scan it. */
@RunWith(RobolectricTestRunner::class)
class SetupRouterStartJobsTest {

    @Test
    fun alreadySetUpGoesOnToTheScan() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.SETUP_ROUTER"))
        val label = Phone.app.getString(ResourceIds.alreadySetupButtonLabel)
        Phone.waitFor { label in Phone.visibleText(screen) }
        nodes(screen).first { SemanticsActions.OnClick in it.config && label in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
        assertEquals("com.bradavo.home.SCAN_DEVICE", Phone.nextStarted()?.action)
        assertEquals(3, (Phone.app as IBradavoApplication).cacheStore.getInt("RUNTIME_STATE_ONBOARD_FLOW"))
    }
}
