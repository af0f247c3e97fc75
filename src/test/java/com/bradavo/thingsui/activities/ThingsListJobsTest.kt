/*
 * Opens THINGS_PAGE after sign-in and checks that Laptop, Phone and Tablet all show. The search
 * test finds the search icon as the first clickable child of the title's parent and clicks it. It
 * then waits for a node with a SetText action, types "lap" into it, and expects only Laptop to
 * remain.
 */
package com.bradavo.thingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** The things list (THINGS_PAGE) after sign-in: the router's things, and the search over them. */
@RunWith(RobolectricTestRunner::class)
class ThingsListJobsTest {
    private val things = listOf("Laptop", "Phone", "Tablet")

    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun theThingsOfTheRouterAreListed() {
        val screen = Phone.launch(Intent("com.bradavo.thingsui.THINGS_PAGE"))
        // On failure, the message lists the requests ApiStub received, which shows the calls the
        // screen made.
        assertTrue(ApiStub.requests.toString(), Phone.waitFor { Phone.visibleText(screen).containsAll(things) })
    }

    @Test
    fun searchingKeepsTheThingsWhoseNameMatches() {
        val screen = Phone.launch(Intent("com.bradavo.thingsui.THINGS_PAGE"))
        assertTrue(Phone.waitFor { Phone.visibleText(screen).containsAll(things) })
        // The user taps the search icon beside the title and types "lap".
        val title = nodes(screen).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == Phone.app.getString(R.string.bt_devices_title) } == true }
        // This finds the icon only if it shares a parent with the title text.
        val searchIcon = title.parent!!.children.first { SemanticsActions.OnClick in it.config }
        searchIcon.config[SemanticsActions.OnClick].action!!()
        // The result of this wait is not checked; if the field never shows, the next line's first
        // throws NoSuchElementException.
        Phone.waitFor { nodes(screen).any { SemanticsActions.SetText in it.config } }
        nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("lap"))
        // Laptop is expected to stay even though its L is a capital, so the search has to ignore
        // case.
        assertTrue(Phone.waitFor { "Laptop" in Phone.visibleText(screen) && "Tablet" !in Phone.visibleText(screen) })
        // This is checked after the wait, when Tablet is already gone; neither Phone nor Tablet
        // contains "lap".
        assertFalse("Phone" in Phone.visibleText(screen))
    }
}
