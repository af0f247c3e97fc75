package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The Arlo camera service: the camera list, a camera's details, the Arlo app, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArloJobsTest {
    @Before
    fun signedIn() {
        signIn()
        // The camera list loads for an SSO sign-in only (the build's sso_login setting).
        (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
    }

    // The camera list as Home and My Network open it, for the stand-in's Arlo account.
    private fun cameraList(): Activity {
        val screen = Phone.launch(Intent("com.bradavo.networksui.ARLO_LIST_PAGE")
            .putExtra("arloRefId", "ARLO-1001").putExtra("arloRefEmail", ApiStub.USER_EMAIL))
        assertTrue(screenText(screen).toString() + ApiStub.requests, Phone.waitFor { "Front Door" in screenText(screen) })
        return screen
    }

    @Test
    fun theCamerasAreListed() {
        val screen = cameraList()
        assertTrue(screenText(screen).toString(), "Backyard" in screenText(screen) && "ARLO-1001" in screenText(screen))
    }

    @Test
    fun theArloAppOpensFromItsStorePage() {
        // No Arlo app on the phone: its store page opens.
        tapLabel(cameraList(), Phone.app.getString(networkui.R.string.arlo_action))
        var started: Intent? = null
        assertTrue(Phone.waitFor { Phone.nextStarted()?.also { started = it } != null })
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.arlo.app", started!!.dataString)
    }
}
