package com.bradavo.authui.activities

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

    // Opens the login page from the landing page, types the password and taps the sign-in button.
    private fun signIn(password: String) {
        val login = LoginPage.open()
        LoginPage.typeLast(login, password)
        LoginPage.tap(login, Phone.app.getString(R.string.login))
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
