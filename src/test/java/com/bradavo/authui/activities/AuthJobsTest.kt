package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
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

/** The landing, sign-in, sign-up and PIN jobs, driven on the screens as a user would. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    private fun open(action: String, extras: Intent.() -> Unit = {}): Activity =
        Phone.launch(Intent(action).apply(extras)).also { Phone.waitFor(1_000) { false } }

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        fun view(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(activity.window.decorView)
        return out
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

    // Taps the clickable element that shows text.
    private fun tap(activity: Activity, text: String) {
        nodes(activity).last { SemanticsActions.OnClick in it.config && text in it.texts() }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
    }

    // Types into the screen's index-th text field.
    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }

    private fun nextAction(): String? {
        var next: String? = null
        Phone.waitFor { next = Phone.nextStarted()?.action; next != null }
        return next
    }

    @Test
    fun landingSliderTurnsToTheNextPageOnATap() {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        val first = Phone.app.getString(R.string.lbl_slider_title_one)
        shows(landing, first)
        tap(landing, first)
        shows(landing, Phone.app.getString(R.string.lbl_slider_title_two))
    }

    @Test
    fun landingEmailLeadsToLoginOrSignUpAndABadAddressShowsItsMessage() {
        val landing = open("com.bradavo.authui.LANDING_PAGE")
        type(landing, 0, "not an address")
        shows(landing, Phone.app.getString(R.string.NAME_INPUT_VALIDATION_FORMAT_MSG))

        type(landing, 0, ApiStub.USER_EMAIL)
        tap(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.LOGIN", nextAction())

        type(landing, 0, "new@example.com")
        tap(landing, Phone.app.getString(R.string.continueText))
        assertEquals("com.bradavo.authui.SIGN_UP", nextAction())
    }

    @Test
    fun returningWithTouchIdButNoBiometricHardwareFallsBackToThePin() {
        runBlocking {
            val store = (Phone.app as IBradavoApplication).keyValueStore
            store.putBoolean("TOUCH_ID_ENABLE_STATUS", true)
            store.putString("PIN_CODE_VALUE", "135790")
        }
        open("com.bradavo.authui.LANDING_PAGE")
        assertEquals("com.bradavo.authui.EnterPinCodeActivity", nextAction())
    }
}
