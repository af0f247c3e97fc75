package com.bradavo.home.activities.scamwatchiq

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import app.resources.ResourceIds
import app.resources.ResourceIds2
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.StringResources
import strings.HomeStringIds
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.ownTexts
import testsupport.pickFromMenu
import testsupport.press
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The popup menus of the monitoring list (scamwatchiq.MonitoringList): the page's menu and the multi-breach sheet's. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchMenuJobsTest {

    private fun nodes(screen: Activity) = windowNodes(screen.window.decorView)

    /** Opens the menu of the top bar titled [title] (the icon after the title) and picks [label]. */
    private fun pickFromTopBarMenu(screen: Activity, title: String, label: String) {
        fun trigger() = nodes(screen).mapNotNull { n ->
            n.children.dropWhile { ownTexts(it) != listOf(title) }.drop(1).firstOrNull { SemanticsActions.OnClick in it.config }
        }.lastOrNull()
        assertTrue(Phone.waitFrames { trigger() != null })
        assertTrue(label, pickFromMenu(screen, trigger()!!, label))
    }

    private fun open(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.scamwatchiq.MonitoringList"))
        assertTrue(Phone.waitFrames { "ann@example.com" in Phone.visibleText(screen) })
        return screen
    }

    @Before
    fun signedIn() {
        Phone.app
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("iris/") }
        ApiStub.store["iris/email/m1"] = "ann@example.com"
    }

    @Test
    fun allBreachesOfAnEmailAreDismissed() {
        ApiStub.store["iris/breaches/m1"] = "2"
        val screen = open()
        fun row() = nodes(screen).lastOrNull { SemanticsActions.OnClick in it.config && "ann@example.com" in subtreeTexts(it) }
        row()!!.config[SemanticsActions.OnClick].action!!()
        // The multi-breach sheet, titled with the email, opens at once and lists the email's alerts once
        // their read comes back; the menu item dismisses the alerts listed then, so it waits for both.
        val listed = "2 " + Phone.app.getString(ResourceIds2.monitored_mails_suffix)
        assertTrue(Phone.waitFrames { nodes(screen).any { listed in ownTexts(it) } })
        pickFromTopBarMenu(screen, "ann@example.com", Phone.app.getString(ResourceIds2.menu_item_title))
        assertTrue(Phone.waitFrames { ApiStub.store["iris/dismissed/a-m1"] == "true" && ApiStub.store["iris/dismissed/a-m1-2"] == "true" })
    }

    @Test
    fun pageMenuOpensTheDismissedBreaches() {
        ApiStub.store["iris/dismissed/a-m1"] = "true"
        val screen = open()
        pickFromTopBarMenu(screen, Phone.app.getString(HomeStringIds.monitoring_title), Phone.app.getString(ResourceIds.menu_dismissed_breaches))
        // The dismissed-breaches sheet lists the email's handled breach.
        val heading = Phone.app.getString(StringResources.dismissed_breaches_title)
        assertTrue(Phone.waitFrames { nodes(screen).any { heading in ownTexts(it) } && nodes(screen).count { "ann@example.com" in ownTexts(it) } > 1 })
    }

    @Test
    fun contactSupportIsTitledWithTheProvidersName() {
        ApiStub.store["iris/breaches/m1"] = "2"
        val screen = open()
        press(screen, "ann@example.com")
        // An alert's "what does this mean" sheet offers to contact support; that sheet is titled with the
        // "support" shortcut's name from the white-label config Home loaded.
        press(screen, Phone.app.getString(ResourceIds2.what_does_this_mean))
        press(screen, Phone.app.getString(ResourceIds2.actionButtonText))
        assertTrue(Phone.waitFrames { nodes(screen).any { "Example Internet" in ownTexts(it) } })
    }
}
