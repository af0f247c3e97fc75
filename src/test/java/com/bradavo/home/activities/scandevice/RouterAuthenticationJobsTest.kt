/*
 * Checks that the router authentication page refuses an empty account number. The test opens the
 * page by its action and waits for the account number label. It then presses Next without typing
 * and expects the required-field error on screen, with no setup:account entry in the API stub's
 * store.
 */
package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import app.resources.ResourceIds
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

/** Router authentication (ROUTER_AUTHENTICATION): an empty account number is refused on the page (the linking itself: RouterSetupJourneyTest). */
@RunWith(RobolectricTestRunner::class)
class RouterAuthenticationJobsTest {

    @Test
    fun emptyAccountShowsItsMessage() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.ROUTER_AUTHENTICATION"))
        val label = Phone.app.getString(ResourceIds.accountNumberLabel)
        // The result is not asserted; this only gives the form time to draw before Next is tapped.
        Phone.waitFor { Phone.visibleText(screen).any { label in it } }
        tapNext(screen)
        val message = Phone.app.getString(app.resources.ResourceIds2.requiredFieldError)
        assertTrue(Phone.waitFor { Phone.visibleText(screen).any { message in it } })
        assertEquals(null, ApiStub.store["setup:account"])
    }

    private fun tapNext(screen: Activity) {
        val next = Phone.app.getString(ResourceIds.nextButtonLabel)
        // first throws if no clickable node's subtree texts include the Next label as a whole
        // entry.
        nodes(screen).first { SemanticsActions.OnClick in it.config && next in subtreeTexts(it) }.config[SemanticsActions.OnClick].action!!()
    }
}
