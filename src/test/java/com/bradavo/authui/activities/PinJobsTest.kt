package com.bradavo.authui.activities

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.apistub.ApiStub
import testsupport.Phone

/**
 * The fingerprint and PIN a user sets up when the login screen offers them, and the PIN screen the app
 * asks with on the way back in. (A class of its own: the PIN and fingerprint it sets stay for the JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class PinJobsTest {

    @Test
    fun aPinSetAtSignInUnlocksTheAppWhereTheFingerprintCannotAndAWrongOneShowsItsMessage() {
        val login = LoginPage.open()
        LoginPage.typeLast(login, ApiStub.USER_PASSWORD)
        LoginPage.tap(login, Phone.app.getString(R.string.login))
        LoginPage.tap(login, Phone.app.getString(R.string.FINGERPRINT_TITLE))
        assertTrue(Phone.waitFor { runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getBoolean("TOUCH_ID_ENABLE_STATUS") } })
        LoginPage.tap(login, Phone.app.getString(R.string.PIN_TITLE))
        val pin = Phone.follow(login)
        repeat(2) {
            LoginPage.typeLast(pin, "135790")
            LoginPage.tap(pin, Phone.app.getString(R.string.continueText))
        }
        assertTrue(Phone.started("com.bradavo.home.HOME_PAGE") != null)
        assertEquals("135790", runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getString("PIN_CODE_VALUE") })

        // Back in the app on a phone whose fingerprint cannot be read, the PIN is asked for.
        Phone.closeAll()
        Shadow.extract<ShadowBiometricManager>(Phone.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val landing = Phone.launch(Intent("com.bradavo.authui.LANDING_PAGE"))
        val unlock = Phone.follow(landing)
        assertTrue(unlock is EnterPinCodeActivity)
        LoginPage.typeLast(unlock, "000000")
        LoginPage.shows(unlock, Phone.app.getString(R.string.PIN_INCORRECT))
        LoginPage.typeLast(unlock, "135790")
        assertTrue(Phone.started("com.bradavo.home.HOME_PAGE") != null)
    }
}
