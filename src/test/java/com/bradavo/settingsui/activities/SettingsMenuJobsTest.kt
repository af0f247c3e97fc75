/*
 * Drives the signed-in settings menu on SETTING_PAGE and checks each job's lasting effect. The
 * effects are API calls recorded by ApiStub, values in the app's keyValueStore, or the next
 * activity the app starts. Before each test, any previous session is ended, the user signs in, and
 * `page` is set to a freshly launched menu. The inherited helpers `shows`, `tap` and `tapText`
 * then work on that `page`. Tests that need seeded data launch a new menu and assign it to `page`.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import stubs.apistub.ApiStub
import app.res.dimens.StringIds
import settingsres.SettingsStrings
import org.junit.Before
import com.bradavo.baseui.helpers.SessionHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.ownTexts
import testsupport.windowNodes

/** The settings menu's own jobs, signed in, through SETTING_PAGE against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuJobsTest : SettingsPageTest() {

    @Before
    fun openSettings() {
        // A session an earlier test in this JVM left ends first, as the app ends it.
        runBlocking { SessionHelper.initialize(Phone.app) }
        // Sign in before launching, so the page starts in a signed-in state.
        signIn()
        page = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
    }

    // Taps the small clickable node without text (an icon or a switch) on the line of [text], else the
    // nearest one to it.
    private fun tapBeside(text: String) {
        // Fails at once if the label never appears, so `last` below always finds a match.
        assertTrue(shows(text))
        val nodes = windowNodes(page.window.decorView)
        // `last` takes the final match in windowNodes' order, so a label repeated in a sheet over
        // the screen wins over the one beneath it.
        val label = nodes.last { text in ownTexts(it) }.boundsInWindow
        val icons = nodes.filter {
            // A clickable node with no text of its own and less than 100 px wide counts as an icon
            // or switch.
            SemanticsActions.OnClick in it.config && subtreeTexts(it).isEmpty() && it.boundsInWindow.width < 100f
        }
        // Icons whose vertical centre lies within the label's top-to-bottom range come first.
        // Otherwise the icon with the smallest vertical distance wins. `minBy` throws if there are
        // no icons at all.
        val target = icons.lastOrNull { it.boundsInWindow.center.y in label.top..label.bottom }
            ?: icons.minBy { kotlin.math.abs(it.boundsInWindow.center.y - label.center.y) }
        target.config[SemanticsActions.OnClick].action!!()
        // The condition is never true, so this always spends the whole 500 budget letting the
        // tap's effects settle.
        Phone.waitFrames(500) { false }
    }

    /**
     * keyValueStore reads suspend, so runBlocking turns them into plain values for polling inside
     * waitFor.
     */
    private fun stored(key: String) = runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getInt(key) }

    private fun flag(key: String) = runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getBoolean(key) }

    @Test
    fun theMenuShowsAfterSignIn() {
        // Both entries must appear, which shows the whole menu is there and not just its header.
        assertTrue(shows(string(R.string.settings_my_account)))
        assertTrue(shows(string(R.string.settings_theme)))
    }

    @Test
    fun loggingOutEndsTheSessionAndLeavesForTheLandingPage() {
        tap(string(SettingsStrings.logout_title))
        // The confirm button's text is the yes label, a comma and a space, and the logout title.
        // tapText compares for exact equality, so the joined string has to match exactly.
        tapText(string(SettingsStrings.action_yes) + ", " + string(SettingsStrings.logout_title))
        // Passes once any recorded request contains "cleanupsession".
        assertTrue(Phone.waitFor { ApiStub.requests.any { "cleanupsession" in it } })
        var next: Intent? = null
        // nextStarted is polled repeatedly until the started intent has the landing page action.
        assertTrue(Phone.waitFor { next = Phone.nextStarted(); next?.action == "com.bradavo.authui.LANDING_PAGE" })
    }

    @Test
    fun choosingTheDarkThemeStoresAndAppliesIt() {
        tap(string(R.string.settings_theme))
        tapText(string(StringIds.theme_dark))
        // The store must read 2, and the activity's themeState.mode must also be 2, so both the
        // saved value and the applied theme are checked.
        assertTrue(Phone.waitFor { stored("APP_THEME_VALUE") == 2 })
        assertEquals(2, (page as BaseActivity).themeState.mode)
    }

    @Test
    fun theAutoLockTimeoutIsStored() {
        tap(string(R.string.settings_auto_lock))
        // The option label is built with the formatted minutes string for 5, so it matches the
        // text on screen exactly.
        tapText(Phone.app.getString(R.string.auto_lock_minutes, 5))
        assertTrue(Phone.waitFor { stored("LOCK_TIMEOUT") == 5 })
    }

    @Test
    fun removingASecondaryAdminDeletesIt() {
        // The admin is seeded under its store key before relaunching. The menu launched in the
        // Before step was loaded without this admin.
        ApiStub.store["settings/admin/kim@example.com"] =
            """{"userId":"admin-kim","firstName":"Kim","lastName":"Ray","email":"kim@example.com","status":"PENDING","created":0}"""
        // Reassigning `page` points every inherited helper at the new activity.
        page = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        tap(string(SettingsStrings.account_admin_title))
        tapText(string(R.string.edit_account))
        // The admin's row ends in its delete icon: the clickable node without text beside the name.
        tapBeside("Kim Ray")
        tapText(string(SettingsStrings.action_remove))
        // Removal is confirmed by the admin's key disappearing from ApiStub.store.
        assertTrue(Phone.waitFor { !ApiStub.store.containsKey("settings/admin/kim@example.com") })
    }

    @Test
    fun turningBiometricUnlockOnAndOffStoresIt() {
        tap(string(SettingsStrings.security_title))
        // The same switch is tapped twice. The flag must turn true after the first tap and false
        // after the second, in that order.
        tapBeside(string(StringIds.biometricTitle))
        assertTrue(Phone.waitFor { flag("TOUCH_ID_ENABLE_STATUS") })
        tapBeside(string(StringIds.biometricTitle))
        assertTrue(Phone.waitFor { !flag("TOUCH_ID_ENABLE_STATUS") })
    }

    @Test
    fun settingUpARouterOpensTheRouterSetup() {
        tap(string(R.string.settings_setup_router))
        var next: Intent? = null
        // Passes only when a started intent carries the router setup action.
        assertTrue(Phone.waitFor { next = Phone.nextStarted(); next?.action == "com.bradavo.home.SETUP_ROUTER" })
    }
}
