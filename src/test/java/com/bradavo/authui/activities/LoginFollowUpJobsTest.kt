/*
 * Opens the login page through LoginPage, asks for a password reset on the forgot-password sheet,
 * and checks both the success message and the reset that ApiStub records for the known email.
 */
package com.bradavo.authui.activities

import com.jalrizo.smarthome.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone

/** What the login screen does after its taps: the forgotten-password answer (the fingerprint and PIN offers: PinJobsTest). */
@RunWith(RobolectricTestRunner::class)
class LoginFollowUpJobsTest {

    @Test
    fun forgottenPasswordSheetShowsTheAnswer() {
        val login = LoginPage.open()
        LoginPage.tap(login, Phone.app.getString(R.string.forgot_password))
        // The reset email goes into the last text field found on the page or any dialog showing
        // over it.
        LoginPage.typeLast(login, ApiStub.USER_EMAIL)
        LoginPage.tap(login, Phone.app.getString(R.string.forgot_password_submit_label))
        LoginPage.shows(login, Phone.app.getString(R.string.registrationSuccessMessage))
        assertEquals("sent", ApiStub.store["reset:${ApiStub.USER_EMAIL}"])
    }
}
