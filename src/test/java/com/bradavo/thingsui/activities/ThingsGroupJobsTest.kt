/*
 * Checks that the things list can be grouped by status. The test signs in, turns on the sso_login
 * configuration and opens the list. It waits for Laptop to show and checks that the text of
 * StringRes.b1 is absent. It then clicks the control whose subtree reads "Group by status" and
 * expects that text to appear next to Laptop.
 */
package com.bradavo.thingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.StringRes
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** The things list (THINGS_PAGE) is grouped another way from its segments: here by status. */
@RunWith(RobolectricTestRunner::class)
class ThingsGroupJobsTest {

    @Test
    fun theThingsAreGroupedByStatus() {
        // Reading Phone.app boots the application, which starts ApiStub, before signIn runs.
        Phone.app
        signIn()
        // The groupings are offered on a Bradavo (SSO) build.
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        val screen = Phone.launch(Intent("com.bradavo.thingsui.THINGS_PAGE"))
        assertTrue(Phone.waitFor { "Laptop" in Phone.visibleText(screen) })
        val online = Phone.app.getString(StringRes.b1)
        // This text is absent before the click, so finding it later shows that the click brought
        // it in.
        assertFalse(online in Phone.visibleText(screen))
        nodes(screen).first { SemanticsActions.OnClick in it.config && "Group by status" in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        // waitFrames moves the looper clock on one frame at a time, and a failure prints the texts
        // that were visible.
        assertTrue(Phone.visibleText(screen).toString(), Phone.waitFrames { online in Phone.visibleText(screen) && "Laptop" in Phone.visibleText(screen) })
    }
}
