package com.bradavo.authui.activities

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.di4.AppInitializer
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/** The login screen's password sign-in, as a user types and taps it. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenJobsTest {

    // Opens the login page for the landing page's email, types the password and taps the sign-in button.
    private fun signIn(password: String) {
        val login = Phone.launch(Intent("com.bradavo.authui.LOGIN").putExtra("EMAIL_EXTRA", ApiStub.USER_EMAIL))
        Phone.waitFor(1_000) { false }
        nodes(login).last { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        Phone.waitFor(200) { false }
        val button = Phone.app.getString(R.string.login)
        nodes(login).last { SemanticsActions.OnClick in it.config && button in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun passwordSignInKeepsTheSession() {
        signIn(ApiStub.USER_PASSWORD)
        assertTrue(Phone.waitFor { runBlocking { AppInitializer.getDeviceRepository().data.first().hasValidToken() } })
    }

    @Test
    fun wrongPasswordShowsItsMessage() {
        signIn("wrong")
        // The message opens in a dialog window of its own.
        val message = Phone.app.getString(R.string.BAD_REQUEST)
        assertTrue(Phone.waitFor { ShadowDialog.getLatestDialog()?.let { d -> nodes(d.window!!.decorView).any { message in subtreeTexts(it) } } == true })
    }
}
