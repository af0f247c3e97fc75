package com.bradavo.authui.activities

import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone

/** What the login screen does after its taps: the Touch ID offer after signing in, the forgotten-password answer. */
@RunWith(RobolectricTestRunner::class)
class LoginFollowUpJobsTest {

    @Test
    fun fingerprintOfferAfterSignInTurnsOnTouchIdAndOffersThePin() {
        val login = LoginPage.open()
        LoginPage.typeLast(login, ApiStub.USER_PASSWORD)
        LoginPage.tap(login, Phone.app.getString(R.string.login))
        val enable = Phone.app.getString(R.string.FINGERPRINT_TITLE)
        LoginPage.shows(login, enable)
        LoginPage.tap(login, enable)
        assertTrue(Phone.waitFor { runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getBoolean("TOUCH_ID_ENABLE_STATUS") } })
        LoginPage.shows(login, Phone.app.getString(R.string.PIN_TITLE))
    }

    @Test
    fun forgottenPasswordSheetShowsTheAnswer() {
        val login = LoginPage.open()
        LoginPage.tap(login, Phone.app.getString(R.string.forgot_password))
        LoginPage.typeLast(login, ApiStub.USER_EMAIL)
        LoginPage.tap(login, Phone.app.getString(R.string.forgot_password_submit_label))
        LoginPage.shows(login, Phone.app.getString(R.string.registrationSuccessMessage))
        assertEquals("sent", ApiStub.store["reset:${ApiStub.USER_EMAIL}"])
    }
}
