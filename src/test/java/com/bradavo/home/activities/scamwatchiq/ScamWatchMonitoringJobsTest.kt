/*
 * Walks the ScamWatchIQ sign-up as a user would: names and email typed, the terms control ticked,
 * Continue tapped to reach the monitored list. It then adds an email from the list header, checks
 * that an invalid address shows its message, and that a valid one is stored under an iris/email/
 * key. The type and tap helpers find the last node that has the given action and contains the
 * label's text, wait for it, and invoke that action directly.
 */
package com.bradavo.home.activities.scamwatchiq

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.StringIds
import app.resources.ResourceIds
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** Adding a monitored email, through the header button of the setup screen's monitored list. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchMonitoringJobsTest {

    private fun nodes(root: View): List<SemanticsNode> = windowNodes(root)

    /**
     * Generic over the action key, so one lookup serves both SetText and OnClick. The last match
     * wins and texts match by substring.
     */
    private fun <T> node(screen: Activity, text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>) =
        nodes(screen.window.decorView).lastOrNull { action in it.config && subtreeTexts(it).any { t -> text in t } }

    private fun type(screen: Activity, label: String, value: String) {
        assertTrue(label, Phone.waitFor { node(screen, label, SemanticsActions.SetText) != null })
        node(screen, label, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        // The condition is never true, so this call only waits out its 500 ms timeout, giving the
        // typed value time to settle before the next step.
        Phone.waitFor(500) { false }
    }

    private fun tap(screen: Activity, text: String) {
        assertTrue(text, Phone.waitFor { node(screen, text, SemanticsActions.OnClick) != null })
        node(screen, text, SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!()
    }

    @Before
    fun signedIn() {
        Phone.app
        signIn()
    }

    @Test
    fun addAMonitoredEmailFromTheListHeader() {
        val app = Phone.app
        // The account is set up as a user would; its thank-you step shows the monitored list.
        val setup = Phone.launch(Intent("com.bradavo.scamwatchiq.SIGN_UP"))
        type(setup, app.getString(ResourceIds.firstNameLabel), "Ann")
        type(setup, app.getString(ResourceIds.lastNameLabel), "Lee")
        type(setup, app.getString(ResourceIds.emailLabel), "ann@example.com")
        // Finds the node whose own Text holds the terms intro, the anchor for locating its tick
        // control.
        val termsText = nodes(setup.window.decorView).last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { app.getString(ResourceIds.termsIntro) in it.text }
        }
        // Climbs from the terms text's parent. At each ancestor it looks for the last clickable
        // inside that ancestor that is neither the terms text nor inside it. For a row [checkbox,
        // terms text], the row is the first such ancestor and its checkbox is clicked.
        // firstNotNullOf throws if no ancestor has such a clickable.
        generateSequence(termsText.parent) { it.parent }.firstNotNullOf { form ->
            nodes(setup.window.decorView).lastOrNull { n ->
                SemanticsActions.OnClick in n.config && generateSequence(n) { it.parent }.any { it.id == form.id } &&
                    generateSequence(n) { it.parent }.none { it.id == termsText.id }
            }
        }.config[SemanticsActions.OnClick].action!!()
        // Continue is tapped only after the terms are ticked.
        tap(setup, app.getString(ResourceIds.setupContinueButton))
        assertTrue(Phone.waitFor { "ann@example.com" in Phone.visibleText(setup) })
        // The list header's button: the last unlabelled clickable in the header title's row.
        val title = app.getString(ResourceIds.monitorTitle)
        // The header button has no text of its own, and its parent's texts are exactly the title,
        // which singles out the icon beside the title.
        val headerButton = nodes(setup.window.decorView).lastOrNull { n ->
            SemanticsActions.OnClick in n.config && subtreeTexts(n).isEmpty() && n.parent?.let { subtreeTexts(it) == listOf(title) } == true
        }
        assertTrue(headerButton != null)
        headerButton!!.config[SemanticsActions.OnClick].action!!()
        // A bad address shows its message under the field.
        type(setup, app.getString(R.string.email_field_label), "bob")
        assertTrue(Phone.waitFor {
            nodes(setup.window.decorView).any { app.getString(StringIds.invalidInputMessage) in subtreeTexts(it) }
        })
        // SetText replaces "bob", so the field then holds only the valid address.
        type(setup, app.getString(R.string.email_field_label), "bob@example.com")
        tap(setup, app.getString(R.string.add_button_text))
        // The new email's id is not known beforehand, so any iris/email/ key holding the address
        // counts.
        assertTrue(Phone.waitFor { ApiStub.store.any { it.key.startsWith("iris/email/") && it.value == "bob@example.com" } })
    }
}
