/*
 * Checks that clicking the row of a monitored email that still awaits verification makes the app
 * record a resent verification in the API stub. The test seeds one entry, m1, marked pending,
 * opens the monitoring list by its intent action, waits for the row showing both the address and
 * the pending label, clicks that row, then waits until the store reads sent.
 */
package com.bradavo.home.activities.scamwatchiq

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import strings.HomeStringIds
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** Resending the verification email of a monitored email that awaits it (scamwatchiq.MonitoringList). */
@RunWith(RobolectricTestRunner::class)
class ScamWatchResendVerificationJobsTest {

    @Test
    fun pendingEmailGetsItsVerificationResent() {
        Phone.app
        signIn()
        // Clears every iris/ key so only the m1 entries below exist, and no earlier entry can add
        // a row or already hold a sent verification.
        ApiStub.store.keys.removeAll { it.startsWith("iris/") }
        ApiStub.store["iris/email/m1"] = "ann@example.com"
        ApiStub.store["iris/pending/m1"] = "true"
        val screen = Phone.launch(Intent("com.bradavo.scamwatchiq.MonitoringList"))
        val pending = Phone.app.getString(HomeStringIds.pending_verification)
        // The lookup is a function because it must run again on each frame. It takes the last
        // clickable node whose subtree texts hold both strings.
        fun row() = windowNodes(screen.window.decorView)
            .lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).containsAll(listOf("ann@example.com", pending)) }
        assertTrue(Phone.waitFrames { row() != null })
        row()!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(Phone.waitFrames { ApiStub.store["iris/verification/m1"] == "sent" })
    }
}
