package com.bradavo.authui.activities

import android.net.ConnectivityManager
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import testsupport.Phone

/**
 * Signing in while the phone is offline (the app's own network callback hears of it). A class of its own: the
 * login screen's view model must belong to the test's own application.
 */
@RunWith(RobolectricTestRunner::class)
class LoginOfflineJobTest {

    @Test
    fun signInWhileOfflineShowsTheConnectionMessage() {
        val login = LoginPage.open()
        // The landing page's own calls went out while online.
        val online = ApiStub.requests.size
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        LoginPage.typeLast(login, ApiStub.USER_PASSWORD)
        LoginPage.tap(login, Phone.app.getString(R.string.login))
        LoginPage.shows(login, Phone.app.getString(R.string.connectionErrorMessage))
        assertTrue(ApiStub.requests.drop(online).none { it.endsWith("authentication/token") })
    }
}
