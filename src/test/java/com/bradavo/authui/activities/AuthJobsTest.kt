package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.di4.AppInitializer
import app.login.AuthViewModel
import app.login.LoginViewModel
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/** The landing, sign-in, sign-up and PIN jobs, driven on the screens as a user would. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    private fun open(action: String, extras: Intent.() -> Unit = {}): Activity =
        Phone.launch(Intent(action).apply(extras)).also { Phone.waitFor(1_000) { false } }

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    // Taps the clickable element that shows text.
    private fun tap(activity: Activity, text: String) {
        nodes(activity).last { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
    }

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
        tap(landing, first)
        shows(landing, Phone.app.getString(R.string.lbl_slider_title_two))
    }

    @Test
    fun landingEmailLeadsToLoginOrSignUpAndABadAddressShowsItsMessage() {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        type(landing, 0, "not an address")
        shows(landing, Phone.app.getString(R.string.NAME_INPUT_VALIDATION_FORMAT_MSG))

        type(landing, 0, ApiStub.USER_EMAIL)
        tap(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.LOGIN", nextAction())

        type(landing, 0, "new@example.com")
        tap(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.SIGN_UP", nextAction())
    }

    @Test
    fun returningWithTouchIdButNoBiometricHardwareFallsBackToThePin() {
        runBlocking {
            val store = (Phone.app as IBradavoApplication).keyValueStore
            store.putBoolean("TOUCH_ID_ENABLE_STATUS", true)
            store.putString("PIN_CODE_VALUE", "135790")
        }
        Shadow.extract<ShadowBiometricManager>(Phone.app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(false)
        open("com.bradavo.authui.LANDING_PAGE")
        assertEquals("com.bradavo.authui.EnterPinCodeActivity", nextAction())
    }

    @Test
    fun newPinIsEnteredTwiceThenKeptAndHomeOpens() {
        val pin = open("com.bradavo.baseui.PinCodeActivity") { putExtra("isFrom", "login") }
        type(pin, 0, "135790")
        tap(pin, Phone.app.getString(R.string.continueText))
        type(pin, 0, "135790")
        tap(pin, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.home.HOME_PAGE", nextAction())
        assertEquals("135790", runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getString("PIN_CODE_VALUE") })
    }

    @Test
    fun savedPinUnlocksAndAWrongOneShowsItsMessage() {
        runBlocking { (Phone.app as IBradavoApplication).keyValueStore.putString("PIN_CODE_VALUE", "135790") }
        val unlock = open("com.bradavo.authui.EnterPinCodeActivity")
        type(unlock, 0, "000000")
        shows(unlock, Phone.app.getString(R.string.PIN_INCORRECT))
        assertEquals(null, Phone.nextStarted())

        type(open("com.bradavo.authui.EnterPinCodeActivity"), 0, "135790")
        assertEquals("com.bradavo.home.HOME_PAGE", nextAction())
    }

    @Test
    fun signUpMakesAnAccountAndAnEmptyFormSendsNothing() {
        val signUp = open("com.bradavo.authui.SIGN_UP") { putExtra("EMAIL_EXTRA", "ann@example.com") }
        val submit = Phone.app.getString(R.string.sign_up_title)
        tap(signUp, submit)
        assertTrue(ApiStub.requests.none { it.endsWith("account/add") })

        type(signUp, 0, "Ann")
        type(signUp, 1, "Lee")
        type(signUp, 2, "ann@example.com")
        type(signUp, 3, "Secret-2024x")
        nodes(signUp).first { it.config.getOrNull(SemanticsProperties.TestTag) == Phone.app.getString(R.string.terms_conditions_title) }
            .config[SemanticsActions.OnClick].action!!()
        tap(signUp, submit)
        assertTrue("${ApiStub.requests} ${Phone.visibleText(signUp)}", Phone.waitFor { ApiStub.store["account:ann@example.com"] == "Secret-2024x" })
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
    fun ssoBuildSendsAKnownEmailToTheWebLogin() {
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        type(landing, 0, ApiStub.USER_EMAIL)
        tap(landing, Phone.app.getString(R.string.continueText))
        var next: Intent? = null
        Phone.waitFor { next = Phone.nextStarted(); next != null && next!!.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals("com.bradavo.authui.SSO_LOGIN_PAGE", next?.action)
        shows(Phone.launch(next!!), Phone.app.getString(R.string.close))
    }

    @Test
    fun ssoSignOutPageLeadsBackToTheLandingPage() {
        val page = open("com.bradavo.authui.SSO_LOGOUT_PAGE") { putExtra("SSO_LOGOUT_URL", ApiStub.url + "logout") }
        (page as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertEquals("com.bradavo.authui.LANDING_PAGE", nextAction())
    }
}
