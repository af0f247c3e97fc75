package com.bradavo.networkui.activities

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The router service jobs (Servify) through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class RouterServicesJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @Test
    fun theServifyContractIsShown() {
        val screen = Phone.launch(Intent("com.bradavo.networksui.SERVIFY_PAGE")
            .putExtra("servifyRefId", "user-7").putExtra("servifyRefEmail", "someone@example.com"))
        val ok = Phone.waitFor { "Home Tech Protection Plan" in screenText(screen) }
        assertTrue(screenText(screen).toString() + ApiStub.requests, ok)
    }
}
