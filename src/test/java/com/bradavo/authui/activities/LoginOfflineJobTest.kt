package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/**
 * Signing in while the phone is offline (the app's own network callback hears of it). A class of its own: the
 * login screen's view model must belong to the test's own application.
 */
@RunWith(RobolectricTestRunner::class)
class LoginOfflineJobTest {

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
    fun signInWhileOfflineShowsTheConnectionMessage() {
        val login = loginPage()
        val connectivity = Phone.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        typeLast(login, ApiStub.USER_PASSWORD)
        tap(login, Phone.app.getString(R.string.login))
        shows(login, Phone.app.getString(R.string.connectionErrorMessage))
        assertTrue(ApiStub.requests.none { it.endsWith("authentication/token") })
    }
}
