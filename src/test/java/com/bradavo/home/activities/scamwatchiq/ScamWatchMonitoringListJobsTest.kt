/*
 * Covers the monitoring list: opening an email's breach details, marking a breach handled, adding
 * an email from the header, removing an email, dialling the help line and switching to the things
 * tab. clean runs first and clears every iris/ key. open then signs in, seeds one email under id
 * m1 (optionally with its alert dismissed) and launches the list. Each test checks the result in
 * ApiStub.store, on screen, or in the next started intent.
 */
package com.bradavo.home.activities.scamwatchiq

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.StringIds
import app.resources.ResourceIds
import app.resources.ResourceIds2
import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.Strings
import strings.HomeStringIds
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The monitoring list (scamwatchiq.MonitoringList): its emails, a breach's details and what the user does there. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchMonitoringListJobsTest {

    private fun tap(screen: Activity, text: String) {
        // Substring match on any subtree text, and the last match wins, so a control in an open
        // sheet is preferred over one behind it.
        fun find() = windowNodes(screen.window.decorView).lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> text in t } }
        assertTrue(text, Phone.waitFrames { find() != null })
        find()!!.config[SemanticsActions.OnClick].action!!()
    }

    /**
     * Returns the wait's result rather than asserting it, so callers wrap it in assertTrue.
     */
    private fun shows(screen: Activity, text: String) =
        Phone.waitFrames { windowNodes(screen.window.decorView).any { n -> subtreeTexts(n).any { text in it } } }

    /** The monitoring list with one monitored email, its breach alert dismissed or not. */
    private fun open(dismissed: Boolean = false): Activity {
        Phone.app
        signIn()
        ApiStub.store["iris/email/m1"] = "ann@example.com"
        // Seeded before launch, so the list's first load already sees the dismissed alert.
        if (dismissed) ApiStub.store["iris/dismissed/a-m1"] = "true"
        val screen = Phone.launch(Intent("com.bradavo.scamwatchiq.MonitoringList"))
        assertTrue(shows(screen, "ann@example.com"))
        return screen
    }

    @Before
    fun clean() {
        ApiStub.store.keys.removeAll { it.startsWith("iris/") }
    }

    @Test
    fun breachedEmailOpensItsBreachDetails() {
        val screen = open()
        tap(screen, "ann@example.com")
        assertTrue(shows(screen, "Your email was found in a data breach."))
    }

    @Test
    fun breachIsMarkedHandled() {
        val screen = open()
        tap(screen, "ann@example.com")
        // The breach section's button records the alert a-m1 as dismissed.
        tap(screen, Phone.app.getString(Strings.breachSectionButton))
        assertTrue(Phone.waitFor { ApiStub.store["iris/dismissed/a-m1"] == "true" })
    }

    @Test
    fun emailIsAddedFromTheListHeader() {
        val screen = open()
        // The header action opens the add-email form.
        tap(screen, Phone.app.getString(HomeStringIds.monitored_items_action))
        val label = Phone.app.getString(R.string.email_field_label)
        fun field() = windowNodes(screen.window.decorView).lastOrNull { SemanticsActions.SetText in it.config && subtreeTexts(it).any { t -> label in t } }
        assertTrue(Phone.waitFrames { field() != null })
        field()!!.config[SemanticsActions.SetText].action!!(AnnotatedString("bob@example.com"))
        tap(screen, Phone.app.getString(R.string.add_button_text))
        // The new email's id is generated, so any stored value equal to the address counts.
        assertTrue(Phone.waitFor { ApiStub.store.values.contains("bob@example.com") })
    }

    @Test
    fun emailWithoutBreachesIsRemoved() {
        // With its only alert dismissed, the email has no open breach, which is the case this test
        // covers.
        val screen = open(dismissed = true)
        tap(screen, "ann@example.com")
        tap(screen, Phone.app.getString(ResourceIds2.deleteLabel))
        // Removal waits on the confirm dialog. Both the stored key and the visible row must be
        // gone afterwards.
        tap(screen, Phone.app.getString(ResourceIds.remove_email_dialog_confirm))
        assertTrue(Phone.waitFor { !ApiStub.store.containsKey("iris/email/m1") })
        assertTrue(Phone.waitFrames { "ann@example.com" !in Phone.visibleText(screen) })
    }

    @Test
    fun helpLineIsDialledFromTheBreachDetails() {
        val screen = open()
        tap(screen, "ann@example.com")
        tap(screen, Phone.app.getString(Strings.footerSectionButton))
        val dial = Phone.nextStarted()
        // ACTION_DIAL only opens the dialler with the number, and no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial?.action)
        // schemeSpecificPart is the URI after its scheme, which is the number itself.
        assertEquals("+1 555-555-0100", dial?.data?.schemeSpecificPart)
    }

    @Test
    fun tabOpensThingsPage() {
        val screen = open()
        tap(screen, Phone.app.getString(StringIds.tab_things))
        // The tab starts the things page by its action rather than switching inside this screen.
        assertEquals("com.bradavo.thingsui.THINGS_PAGE", Phone.nextStarted()?.action)
    }
}
