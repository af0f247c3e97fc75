package com.bradavo.settingsui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testsupport.Phone
import testsupport.nodes

/** The settings pages opened by their actions, as Settings and Home open them. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {

    private fun open(action: String): Activity = Phone.launch(Intent(action)).also { Phone.waitFor(1_000) { false } }

    private fun shows(activity: Activity, text: String) =
        assertTrue("$text not in ${Phone.visibleText(activity)}", Phone.waitFor { Phone.visibleText(activity).any { text in it } })

    // The semantics nodes under a window's root view, in drawing order.

    private fun tap(activity: Activity, tag: String) {
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
            .config[SemanticsActions.OnClick].action!!()
        Phone.waitFor(500) { false }
    }

    // Types into the screen's index-th text field.
    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity.window.decorView).filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }

    @Test
    fun termsPageShowsTheTerms() {
        shows(open("com.bradavo.settingsui.TERMS"), Phone.app.getString(R.string.terms_and_conditions_item_title))
    }

    @Test
    fun privacyPageShowsThePolicy() {
        shows(open("com.bradavo.settingsui.PRIVACY_PAGE"), Phone.app.getString(R.string.privacyPolicyItemTitle))
    }

    @Test
    fun aboutPageShowsTheVersion() {
        shows(open("com.bradavo.settingsui.ABOUT_PAGE"), "26.3.1")
    }

    @Test
    fun tryWithAlexaPageOpens() {
        shows(open("com.bradavo.settingui.TRY_WITH_ALEXA"), Phone.app.getString(R.string.tryWithAlexaHeader))
    }

    @Test
    fun savingAnEmptyPasscodeShowsTheRequiredMessage() {
        val page = open("com.bradavo.settingsui.PASSCODE_PAGE")
        tap(page, "passcodeSave")
        // The message comes up in the page's error dialog, a window of its own.
        val message = Phone.app.getString(R.string.requiredMinLengthEmptyError)
        assertTrue(Phone.waitFor {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { dialog ->
                nodes(dialog).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { message in it.text } }
            } == true
        })
    }

    @Test
    fun aNewPasscodeUnlocksTheAppAndIsAskedForWhenChangedAgain() {
        val page = open("com.bradavo.settingsui.PASSCODE_PAGE")
        // With no passcode yet, the page shows only the new and confirm fields.
        type(page, 0, "135790")
        type(page, 1, "135790")
        tap(page, "passcodeSave")
        assertTrue(Phone.waitFor { page.isFinishing })
        // It is the PIN that the unlock screen asks for.
        type(open("com.bradavo.authui.EnterPinCodeActivity"), 0, "135790")
        var next: Intent? = null
        assertTrue(Phone.waitFor { next = Phone.nextStarted(); next?.action == "com.bradavo.home.HOME_PAGE" })
        // Opened again, the page asks for the current passcode too.
        val again = open("com.bradavo.settingsui.PASSCODE_PAGE")
        assertTrue(Phone.waitFor { nodes(again.window.decorView).count { SemanticsActions.SetText in it.config } == 3 })
    }
}
