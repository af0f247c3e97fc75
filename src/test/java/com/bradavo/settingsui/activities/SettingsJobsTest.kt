package com.bradavo.settingsui.activities

import android.content.Intent
import android.net.ConnectivityManager
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.di4.AppInitializer
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import com.bradavo.baseui.helpers.SessionHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settingsres.SettingsStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.clickNearest
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The settings jobs, signed in, by the taps on SETTING_PAGE, its sheets and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : SettingsPageTest() {

    @Before
    fun openSettings() {
        ApiStub.store.keys.removeIf { it.startsWith("settings/") }
        // A session an earlier test in this JVM left ends first, as the app ends it.
        runBlocking { SessionHelper.initialize(Phone.app) }
        signIn()
        open()
    }

    // Settings, once its own dashboard load has stored what the sheets and the screens it opens read.
    private fun open() {
        page = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        Phone.waitFrames(2_000) { false }
    }

    // The screen that the last tap asked for becomes the page the helpers read and tap.
    private fun opened(action: String) {
        page = Phone.follow(page)
        assertTrue("${page.javaClass.name} opened", Phone.app.packageManager.resolveActivity(Intent(action).setPackage(Phone.app.packageName), 0)!!
            .activityInfo.name == page.javaClass.name)
    }

    // Taps the node tagged [tag], or the clickable nearest to it.
    private fun press(tag: String) {
        fun node() = windowNodes(page.window.decorView).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        assertTrue("no $tag", Phone.waitFrames { node() != null })
        clickNearest(node()!!)
        Phone.waitFrames(500) { false }
    }

    // Types into the index-th text field of the screen and the sheets over it.
    private fun type(index: Int, text: String) {
        assertTrue("no field $index", Phone.waitFrames { windowNodes(page.window.decorView).count { SemanticsActions.SetText in it.config } > index })
        windowNodes(page.window.decorView).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFrames(200) { false }
    }

    @Test
    fun choosingFrenchOnTheLanguagePageSendsItAndLeadsHome() {
        val locale = Locale.getDefault()
        try {
            tap(string(R.string.settings_language))
            opened("com.bradavo.settingsui.LANGUAGE_PAGE")
            press(string(R.string.language_option_description) + string(R.string.french_title))
            press("languageSave")
            assertTrue(Phone.waitFor { "fr_CA" in ApiStub.store["locale"].orEmpty() })
            tapText(string(R.string.okButton))
            assertTrue(Phone.started("com.bradavo.home.HOME_PAGE") != null)
        } finally {
            // The app sets the process's default locale and keeps the choice; the other tests run in English.
            Locale.setDefault(locale)
            runBlocking { (Phone.app as IBradavoApplication).keyValueStore.put("LANGUAGE_COMMAND_IQ", "") }
        }
    }

    @Test
    fun turningAnAlertTypeOffInTheNotificationsSheetAndResettingThem() {
        tap(string(R.string.settings_notifications))
        tap("alertType_ROUTER_OFFLINE")
        assertTrue(Phone.waitFor { ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] == "false" })
        tapText(string(R.string.alerts_page_reset_default))
        assertTrue(Phone.waitFor { ApiStub.store.keys.none { it.startsWith("settings/alert/") } })
    }

    @Test
    fun thePushSwitchOfTheNotificationsSheetOpensTheSystemSettings() {
        tap(string(R.string.settings_notifications))
        while (Phone.nextStarted() != null) { }
        tap("pushNotifications")
        assertEquals(Phone.app.packageName, Phone.started("android.settings.APP_NOTIFICATION_SETTINGS")?.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun anEmptyFirstNameShowsItsMessage() {
        tap(string(R.string.settings_my_account))
        opened("com.bradavo.settingsui.MYACCOUNT_PAGE")
        type(0, " ")
        tap("accountSave")
        assertTrue(shows(string(R.string.requiredTextMessage)))
        assertEquals(null, ApiStub.store["settings/account"])
    }

    @Test
    fun inviteInTheAddAdminSheetSendsTheInvite() {
        tap(string(SettingsStrings.account_admin_title))
        tapText(string(R.string.add_admin))
        type(0, "Kim")
        type(1, "Ray")
        type(2, "kim@example.com")
        tapText(string(StringIds.invite))
        assertTrue(Phone.waitFor { "\"lastName\":\"Ray\"" in ApiStub.store["settings/admin/kim@example.com"].orEmpty() })
    }

    @Test
    fun resendInviteOnAnAdminsDetailsSendsTheInviteAgain() {
        inviteInTheAddAdminSheetSendsTheInvite()
        // Settings opened again lists the new admin; its row opens the admin's details.
        Phone.closeAll()
        open()
        tap(string(SettingsStrings.account_admin_title))
        tapText("Kim Ray")
        page = Phone.follow(page)
        assertTrue(page.javaClass.name, page is SecondaryAdminDetailsActivity)
        // The page's spinner turns while it loads and sends, and until it closes: its looper is stepped task by task.
        fun resend() = windowNodes(page.window.decorView).lastOrNull { SemanticsActions.OnClick in it.config && string(StringIds.inviteTitle) in subtreeTexts(it) }
        assertTrue(Phone.runTasksUntil { resend() != null })
        resend()!!.config[SemanticsActions.OnClick].action!!()
        // The stand-in takes it for a known admin, and the page then closes.
        assertTrue(Phone.runTasksUntil { ApiStub.requests.any { it.endsWith("account/secondary/reinvite") } && page.isFinishing })
    }

    @Test
    fun anAdminsDetailsOpenedOfflineSaySo() {
        inviteInTheAddAdminSheetSendsTheInvite()
        Phone.closeAll()
        open()
        tap(string(SettingsStrings.account_admin_title))
        // The phone loses its network: the app's own network callback hears of it.
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        tapText("Kim Ray")
        page = Phone.follow(page)
        assertTrue(page.javaClass.name, page is SecondaryAdminDetailsActivity)
        assertTrue(shows(string(R.string.noNetworkError)))
    }

    @Test
    fun editedNamesShowWhenMyAccountIsOpenedAgain() {
        val settings = page
        tap(string(R.string.settings_my_account))
        opened("com.bradavo.settingsui.MYACCOUNT_PAGE")
        type(0, "Kim")
        type(1, "Ray")
        tap("accountSave")
        tapText(string(R.string.ok))
        page = settings
        tap(string(R.string.settings_my_account))
        opened("com.bradavo.settingsui.MYACCOUNT_PAGE")
        assertTrue(Phone.waitFrames {
            windowNodes(page.window.decorView).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }.containsAll(listOf("Kim", "Ray"))
        })
    }

    @Test
    fun theAboutSheetShowsTheVersion() {
        tapText(string(R.string.settings_about))
        assertTrue(shows("26.3.1"))
    }

    @Test
    fun deletingMyAccountEndsTheSessionAndTheAccountSignsInNoMore() {
        try {
            tap(string(R.string.settings_my_account))
            opened("com.bradavo.settingsui.MYACCOUNT_PAGE")
            press("removeAccount")
            tapText(string(R.string.delete))
            tapText(string(R.string.ok))
            assertTrue(Phone.started("com.bradavo.authui.LANDING_PAGE")!!.getBooleanExtra("IS_ACCOUNT_DELETED", false))
            assertFalse(runBlocking { AppInitializer.getDeviceRepository().data.first().hasValidToken() })
            assertTrue(runCatching { signIn() }.isFailure)
        } finally {
            // The stand-in's one account is back for the other tests.
            ApiStub.store.remove("removed:" + ApiStub.USER_EMAIL)
        }
    }
}
