package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/** What the login screen does after its taps: the Touch ID offer after signing in, the forgotten-password answer. */
@RunWith(RobolectricTestRunner::class)
class LoginFollowUpJobsTest {

    // The screen's own window and the dialog windows open over it.
    private fun allNodes(activity: Activity): List<SemanticsNode> =
        nodes(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { nodes(it.window!!.decorView) }

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not shown", Phone.waitFor { allNodes(activity).any { n -> subtreeTexts(n).any { text in it } } })

    private fun tap(activity: Activity, text: String) {
        Phone.waitFor { allNodes(activity).any { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) } }
        allNodes(activity).last { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
    }

    private fun typeLast(activity: Activity, text: String) {
        allNodes(activity).last { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }

    // The login page for the landing page's email.
    private fun loginPage(): Activity =
        Phone.launch(Intent("com.bradavo.authui.LOGIN").putExtra("EMAIL_EXTRA", ApiStub.USER_EMAIL)).also { Phone.waitFor(1_000) { false } }

    @Test
    fun fingerprintOfferAfterSignInTurnsOnTouchIdAndOffersThePin() {
        val login = loginPage()
        typeLast(login, ApiStub.USER_PASSWORD)
        tap(login, Phone.app.getString(R.string.login))
        val enable = Phone.app.getString(R.string.FINGERPRINT_TITLE)
        shows(login, enable)
        tap(login, enable)
        assertTrue(Phone.waitFor { runBlocking { (Phone.app as IBradavoApplication).keyValueStore.getBoolean("TOUCH_ID_ENABLE_STATUS") } })
        shows(login, Phone.app.getString(R.string.PIN_TITLE))
    }

    @Test
    fun forgottenPasswordSheetShowsTheAnswer() {
        val login = loginPage()
        tap(login, Phone.app.getString(R.string.forgot_password))
        typeLast(login, ApiStub.USER_EMAIL)
        tap(login, Phone.app.getString(R.string.forgot_password_submit_label))
        shows(login, Phone.app.getString(R.string.registrationSuccessMessage))
        assertEquals("sent", ApiStub.store["reset:${ApiStub.USER_EMAIL}"])
    }
}
