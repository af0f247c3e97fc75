package testsupport

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.auth.AuthResult.TokenResponse
import app.di4.AppInitializer
import com.jalrizo.smarthome.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import stubs.apistub.ApiStub

/**
 * Signs in as a user does, against the API stand-in: opens the app from its launcher, types the email on
 * the landing page and continues, types the password on the login page and signs in, declines the
 * fingerprint and PIN offers, and follows the app to Home, which loads what the other screens read.
 * Returns the session the app keeps in its profile store (the token with its "Bearer " prefix).
 */
fun signIn(email: String = ApiStub.USER_EMAIL, password: String = ApiStub.USER_PASSWORD): TokenResponse {
    var home = Phone.follow(Phone.launchLauncher())
    // Robolectric keeps the profile store of an earlier test of the class: the app then opens on Home itself.
    if (home.intent.action != HOME) {
        enter(home, email, first = true)
        press(home, Phone.app.getString(R.string.continueText))
        val login = Phone.follow(home)
        // The landing page signs in with the password stored by an earlier sign-in of the class.
        home = if (login.intent.action == HOME) login else {
            enter(login, password)
            press(login, Phone.app.getString(R.string.login))
            // The fingerprint offer, then the PIN offer.
            press(login, Phone.app.getString(R.string.CANCEL))
            press(login, Phone.app.getString(R.string.CANCEL))
            Phone.follow(login)
        }
    }
    if (home.intent.action != HOME) throw AssertionError("sign-in ended on ${home.javaClass.name}: ${Phone.visibleText(home)}")
    // The sign-in's screens close, so the screen a test opens next is the only one drawn (its windows alone are read).
    Phone.closeAll()
    return runBlocking { AppInitializer.getDeviceRepository().data.first() }
}

internal const val HOME = "com.bradavo.home.HOME_PAGE"

// Types into the screen's first or last text field.
internal fun enter(screen: Activity, text: String, first: Boolean = false) {
    if (!Phone.waitFor { nodes(screen).any { SemanticsActions.SetText in it.config } }) throw AssertionError("no text field on ${screen.javaClass.name}")
    nodes(screen).filter { SemanticsActions.SetText in it.config }.let { if (first) it.first() else it.last() }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    Phone.waitFor(200) { false }
}

// Taps the last clickable element that shows text, in any of the app's windows.
internal fun press(screen: Activity, text: String) {
    fun target() = windowNodes(screen.window.decorView).lastOrNull { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
    if (!Phone.waitFor { target() != null }) throw AssertionError("'$text' not shown on ${screen.javaClass.name}: ${Phone.visibleText(screen)}")
    target()!!.config[SemanticsActions.OnClick].action!!()
    Phone.waitFor(500) { false }
}
