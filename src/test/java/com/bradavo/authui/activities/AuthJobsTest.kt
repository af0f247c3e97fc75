package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.login.LoginViewModel
import app.network.error.Result
import com.bradavo.baseui.helpers.SessionHelper
import com.jalrizo.smarthome.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settingsres.SettingsStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.browse
import testsupport.nodes
import testsupport.press
import testsupport.signInBySso
import testsupport.subtreeTexts
import testsupport.webView
import testsupport.windowNodes

/** The landing, sign-in, sign-up and PIN jobs, driven on the screens as a user would. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    // A session an earlier test in this JVM left ends first, as the app ends it.
    @Before
    fun endSession() = runBlocking { SessionHelper.initialize(Phone.app) }

    private fun open(action: String): Activity =
        Phone.launch(Intent(action)).also { Phone.waitFor(1_000) { false } }

    // Waits for the text on the screen or in a sheet or dialog over it.
    private fun shows(activity: Activity, text: String) = assertTrue("$text not shown on ${activity.javaClass.name}",
        Phone.waitFor { windowNodes(activity.window.decorView).any { n -> subtreeTexts(n).any { text in it } } })

    // Types into the screen's index-th text field.
    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }

    private fun nextAction(): String? {
        var next: String? = null
        // The landing page first asks for the notification permission.
        Phone.waitFor { next = Phone.nextStarted()?.action; next != null && next != "android.content.pm.action.REQUEST_PERMISSIONS" }
        return next
    }

    @Test
    fun landingSliderTurnsToTheNextPageOnATap() {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        val first = Phone.app.getString(R.string.lbl_slider_title_one)
        shows(landing, first)
        press(landing, first)
        shows(landing, Phone.app.getString(R.string.lbl_slider_title_two))
    }

    @Test
    fun landingEmailLeadsToLoginOrSignUpAndABadAddressShowsItsMessage() {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        type(landing, 0, "not an address")
        shows(landing, Phone.app.getString(R.string.NAME_INPUT_VALIDATION_FORMAT_MSG))

        type(landing, 0, ApiStub.USER_EMAIL)
        press(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.LOGIN", nextAction())

        type(landing, 0, "new@example.com")
        press(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.SIGN_UP", nextAction())
    }

    // The sign-up form, as the landing page opens it for the typed email of no account.
    private fun signUpPage(): Activity {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        type(landing, 0, "ann@example.com")
        press(landing, Phone.app.getString(R.string.continueText))
        return Phone.follow(landing).also { assertTrue(it is SignUpActivity) }
    }

    // Fills the names and password (the email comes from the landing page, unless [email] is given) and submits.
    private fun submit(signUp: Activity, email: String? = null) {
        type(signUp, 0, "Ann")
        type(signUp, 1, "Lee")
        email?.let { type(signUp, 2, it) }
        type(signUp, 3, "Secret-2024x")
        nodes(signUp).first { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(R.string.terms_conditions_title) }
            .config[SemanticsActions.OnClick].action!!()
        press(signUp, Phone.app.getString(R.string.sign_up_title))
    }

    @Test
    fun signUpFromTheLandingPageMakesTheAccountAndOffersTheFingerprintThenThePin() {
        val signUp = signUpPage()
        submit(signUp)
        assertEquals("Secret-2024x", ApiStub.store["account:ann@example.com"])
        press(signUp, Phone.app.getString(R.string.CANCEL))
        var next: Intent? = null
        assertTrue(Phone.waitFor { next = Phone.nextStarted(); next?.action == "com.bradavo.baseui.PinCodeActivity" })
        assertEquals("signup", next!!.getStringExtra("isFrom"))
    }

    @Test
    fun anEmptySignUpFormOrATakenEmailShowsItsError() {
        val signUp = signUpPage()
        press(signUp, Phone.app.getString(R.string.sign_up_title))
        shows(signUp, Phone.app.getString(R.string.FIELD_INPUT_VALIDATION_MSG))
        press(signUp, Phone.app.getString(R.string.OK))
        submit(signUp, ApiStub.USER_EMAIL)
        shows(signUp, "Account already exists")
        assertTrue(ApiStub.requests.none { it.endsWith("account/add") } || !ApiStub.store.containsKey("account:" + ApiStub.USER_EMAIL))
    }

    // The forgot-password sheet of the login screen, through the view model it drives.
    @Test
    fun forgottenPasswordIsSentOnlyForAnAddress() {
        val reset = LoginViewModel(Phone.app).apply { onEmailChanged("not-an-address"); onContinue(Phone.app) }
        assertEquals(100, (reset.uiStateFlow.value as Result.Error).errorType)

        reset.onEmailChanged(ApiStub.USER_EMAIL)
        reset.onContinue(Phone.app)
        assertTrue(Phone.waitFor { reset.uiStateFlow.value is Result.Success<*> })
        assertEquals("sent", ApiStub.store["reset:${ApiStub.USER_EMAIL}"])
    }

    @Test
    fun ssoSignInReachesHome() {
        assertTrue(signInBySso().hasValidToken())
    }

    // Logging out of an SSO session in Settings goes through the web logout page, then to the landing page.
    @Test
    fun ssoLogOutInSettingsGoesThroughTheWebLogoutToTheLandingPage() {
        signInBySso()
        val settings = Phone.launch(Intent("com.bradavo.settingsui.SETTING_PAGE"))
        press(settings, Phone.app.getString(SettingsStrings.logout_title))
        press(settings, Phone.app.getString(SettingsStrings.action_yes) + ", " + Phone.app.getString(SettingsStrings.logout_title))
        val web = webView(Phone.launch(Phone.started("com.bradavo.authui.SSO_LOGOUT_PAGE")!!))
        assertEquals(200, browse(web).responseCode)
        web.webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals("com.bradavo.authui.LANDING_PAGE", nextAction())
    }
}
