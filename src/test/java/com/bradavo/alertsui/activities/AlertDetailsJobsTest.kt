package com.bradavo.alertsui.activities

import android.content.Intent
import com.bradavo.calixapp.IBradavoApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.ValidationStrings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The single alert page opened by its action, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlertDetailsJobsTest {

    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun close() = Phone.closeAll()

    @Test
    fun anAlertPageShowsTheAlertAndMarksItRead() {
        val page = Phone.launch(Intent("com.bradavo.alertsui.ALERTS_DETAIL_PAGE").putExtra("ALERT_ID", "alert-1"))
        val name = Phone.app.getString(ValidationStrings.ALERT_NAME_SECURITY)
        assertTrue("$name not in ${Phone.visibleText(page)}", Phone.waitFor { Phone.visibleText(page).any { name in it } })
        assertTrue(Phone.waitFor { ApiStub.store["alerts/read/alert-1"] != null })
    }
}
