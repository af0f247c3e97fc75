package com.bradavo.home.activities.scamwatchiq

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.StringIds
import app.resources.ResourceIds
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn
import testsupport.subtreeTexts

/** The ScamWatchIQ account setup, opened by its action as the landing page opens it. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchSetupJobsTest {

    // The innermost node with [action] whose own or child texts hold [text].
    private fun <T> node(screen: Activity, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>) =
        nodes(screen.window.decorView).lastOrNull { action in it.config && subtreeTexts(it).any { t -> text in t } }

    private fun isIn(n: SemanticsNode, root: SemanticsNode): Boolean =
        generateSequence(n) { it.parent }.any { it.id == root.id }

    private fun type(screen: Activity, label: String, value: String) {
        assertTrue(label, Phone.waitFor { node(screen, label, SemanticsActions.SetText) != null })
        node(screen, label, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        Phone.waitFor(500) { false }
    }

    private fun tap(screen: Activity, text: String) {
        assertTrue(text, Phone.waitFor { node(screen, text, SemanticsActions.OnClick) != null })
        node(screen, text, SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!()
    }

    // Fills the form as a user would (a bad address first, which shows its message) and finishes it.
    private fun createAccount(setup: Activity) {
        val app = Phone.app
        type(setup, app.getString(ResourceIds.firstNameLabel), "Ann")
        type(setup, app.getString(ResourceIds.lastNameLabel), "Lee")
        type(setup, app.getString(ResourceIds.emailLabel), "not-an-email")
        assertTrue(Phone.waitFor { app.getString(StringIds.invalidInputMessage) in Phone.visibleText(setup) })
        type(setup, app.getString(ResourceIds.emailLabel), "ann@example.com")
        // The terms box: the form's last clickable outside the terms text (the text's own are its links).
        val all = nodes(setup.window.decorView)
        val termsText = all.last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { app.getString(ResourceIds.termsIntro) in it.text } }
        var form = termsText
        fun box() = all.lastOrNull { SemanticsActions.OnClick in it.config && isIn(it, form) && !isIn(it, termsText) }
        while (box() == null) form = form.parent!!
        box()!!.config[SemanticsActions.OnClick].action!!()
        tap(setup, app.getString(ResourceIds.setupContinueButton))
        assertTrue(Phone.waitFor { ApiStub.store["iris/account"]?.contains("\"firstName\":\"Ann\"") == true })
        // The thank-you step lists the account email as monitored.
        assertTrue(Phone.visibleText(setup).toString(), Phone.waitFor { "ann@example.com" in Phone.visibleText(setup) })
    }

    @Before
    fun signedIn() {
        Phone.app
        signIn()
    }

    @Test
    fun setUpAnAccountAndSeeItsMonitoredEmail() {
        createAccount(Phone.launch(Intent("com.bradavo.scamwatchiq.SIGN_UP")))
    }

    @Test
    fun removeAMonitoredEmailFromItsRow() {
        val setup = Phone.launch(Intent("com.bradavo.scamwatchiq.SIGN_UP"))
        createAccount(setup)
        // The row's link (its breach count) removes the email from monitoring.
        tap(setup, Phone.app.getString(ResourceIds.singleCountLabel))
        assertTrue(Phone.waitFor { ApiStub.store.none { it.key.startsWith("iris/email/") && it.value == "ann@example.com" } })
    }
}
