package com.bradavo.settingsui.activities

import android.app.Activity
import android.content.Intent
import java.util.Locale
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.network.error.Result
import app.settings.AccountViewModel
import app.settings.AdminViewModel
import app.settings.LanguageViewModel
import app.settings.NotificationViewModel
import app.settings.SecondaryAccountViewModel
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.User
import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import settings.model.AdminGetResponse
import settings.model.AlertTypesUpdateSettings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** The settings jobs, signed in, through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeIf { it.startsWith("settings/") }
    }

    private fun open(action: String): Activity = Phone.launch(Intent(action)).also { Phone.waitFor(1_000) { false } }

    // The semantics nodes of the screen and of any dialog over it.
    private fun nodes(activity: Activity): List<SemanticsNode> =
        nodes(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { nodes(it.window!!.decorView) }

    private fun tap(activity: Activity, tag: String) {
        assertTrue("no $tag", Phone.waitFor { nodes(activity).any { it.config.getOrNull(SemanticsProperties.TestTag) == tag } })
        nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }[0]
            .config[SemanticsActions.OnClick].action!!()
    }

    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }

    private fun shows(activity: Activity, text: String) = assertTrue("$text not shown", Phone.waitFor {
        nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } }
    })

    private fun string(id: Int) = Phone.app.getString(id)

    @Test
    fun changingTheLanguageSendsIt() {
        val locale = Locale.getDefault()
        try {
            shows(open("com.bradavo.settingsui.LANGUAGE_PAGE"), string(R.string.french_title))
            val language = LanguageViewModel(Phone.app)
            language.applyLanguage("fr_CA")
            assertTrue(Phone.waitFor { language.languageState.value is Result.Success<*> })
            assertTrue("fr_CA" in ApiStub.store["locale"].orEmpty())
        } finally {
            // The app sets the process's default locale and keeps the choice; the other tests run in English.
            Locale.setDefault(locale)
            runBlocking { (Phone.app as IBradavoApplication).keyValueStore.put("LANGUAGE_COMMAND_IQ", "") }
        }
    }

    @Test
    fun turningAnAlertOffAndResettingTheAlerts() {
        shows(open("com.bradavo.settingsui.ALERT_PAGE"), "Router offline")
        val alerts = NotificationViewModel(Phone.app)
        alerts.updateEnabledAlertsWithSettings(AlertTypesUpdateSettings("Network", "ROUTER_OFFLINE", "false"))
        assertTrue(Phone.waitFor { ApiStub.store["settings/alert/Network|ROUTER_OFFLINE"] == "false" })
        alerts.resetNotificationDefaults()
        assertTrue(Phone.waitFor { ApiStub.store.keys.none { it.startsWith("settings/alert/") } })
    }

    private val me = User(email = ApiStub.USER_EMAIL, firstName = "Ann", lastName = "Lee")

    private fun openMyAccount(): Activity {
        (Phone.app as IBradavoApplication).runtimeState.put("DASHBOARD", DashboardResponseModel(user = me))
        return open("com.bradavo.settingsui.MYACCOUNT_PAGE")
    }

    @Test
    fun myAccountShowsMeAndSavesANewName() {
        val page = openMyAccount()
        assertTrue(Phone.waitFor { "Ann" in Phone.visibleText(page) })
        val account = AccountViewModel(Phone.app)
        account.setDashboard(DashboardResponseModel(user = me))
        account.setFirstName("Anna")
        account.setPhoneNumber(ApiStub.USER_PASSWORD)
        account.saveProfile(Phone.app)
        assertTrue(Phone.waitFor { "\"firstName\":\"Anna\"" in ApiStub.store["settings/account"].orEmpty() })
    }

    @Test
    fun anEmptyFirstNameShowsItsMessage() {
        val page = openMyAccount()
        type(page, 0, " ")
        tap(page, "accountSave")
        shows(page, string(R.string.requiredTextMessage))
        assertEquals(null, ApiStub.store["settings/account"])
    }

    private fun openByClass(name: String): Activity =
        Phone.launch(Intent().setClassName(Phone.app, "com.bradavo.settingsui.activities.$name")).also { Phone.waitFor(1_000) { false } }

    @Test
    fun invitingAnAdminSendsTheInvite() {
        shows(openByClass("InviteAdminActivity"), string(R.string.invite_admin))
        val admins = AdminViewModel(Phone.app)
        admins.onFirstNameChanged("Bob")
        admins.onLastNameChanged("Stone")
        admins.onEmailChanged("bob@example.com")
        admins.submit(Phone.app)
        assertTrue(Phone.waitFor { "\"firstName\":\"Bob\"" in ApiStub.store["settings/admin/bob@example.com"].orEmpty() })
    }

    @Test
    fun anInvitedAdminIsListedAndInvitedAgain() {
        ApiStub.store["settings/admin/kim@example.com"] =
            """{"userId":"admin-kim","firstName":"Kim","lastName":"Ray","email":"kim@example.com","status":"PENDING","created":0}"""
        val admins = SecondaryAccountViewModel(Phone.app)
        admins.sendInvite()
        assertTrue(Phone.waitFor { admins.observeInviteState().value is Result.Success<*> })
        val admin = ((admins.observeInviteState().value as Result.Success<*>).data as AdminGetResponse).users!!.single()
        assertEquals("Kim Ray", admin.firstName + " " + admin.lastName)
        admins.sendReinvite(admin.email)
        assertTrue(Phone.waitFor { "PUT map/v3/mobile/account/secondary/reinvite" in ApiStub.requests })
    }

    @Test
    fun deletingMyAccountRemovesIt() {
        val account = AccountViewModel(Phone.app)
        account.deleteAccount()
        assertTrue(Phone.waitFor { ApiStub.store["settings/accountremoved"] == "true" })
    }
}
