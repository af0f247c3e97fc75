/*
 * Helpers that drive the login page through its Compose semantics nodes, as a user would. open
 * reaches the page from the landing page with a known account's email. shows, tap and typeLast all
 * search allNodes, so text and controls in a dialog or sheet over the page are found as well. Each
 * action then waits a fixed time so the app can settle before the next step.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.jalrizo.smarthome.R
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.subtreeTexts

/** The login page as the login tests drive it: its own window and the dialog windows open over it. */
internal object LoginPage {

    // The login page, as the landing page opens it for the typed email of a known account.
    fun open(): Activity {
        val landing = Phone.launch(Intent("com.bradavo.authui.LANDING_PAGE")).also { Phone.waitFor(1_000) { false } }
        // The first settable text field on the landing page is taken as its email field.
        nodes(landing.window.decorView).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(ApiStub.USER_EMAIL))
        tap(landing, Phone.app.getString(R.string.continueText))
        return Phone.follow(landing).also { assertTrue(it is NewLoginActivity) }
    }

    /**
     * The page's nodes come before the nodes of dialogs still showing, so a last-match search
     * prefers what is drawn on top.
     */
    private fun allNodes(activity: Activity): List<SemanticsNode> =
        nodes(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { nodes(it.window!!.decorView) }

    fun shows(activity: Activity, text: String) =
        assertTrue("$text not shown", Phone.waitFor { allNodes(activity).any { n -> subtreeTexts(n).any { text in it } } })

    fun tap(activity: Activity, text: String) {
        // The result is ignored. If nothing matches in time, the last() below throws
        // NoSuchElementException.
        Phone.waitFor { allNodes(activity).any { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) } }
        // If the same label appears on the page and in a dialog, last() picks the dialog's
        // control.
        allNodes(activity).last { SemanticsActions.OnClick in it.config && text in subtreeTexts(it) }
            .config[SemanticsActions.OnClick].action!!()
        // The condition is never true, so this simply lets 500 ms pass.
        Phone.waitFor(500) { false }
    }

    fun typeLast(activity: Activity, text: String) {
        allNodes(activity).last { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFor(200) { false }
    }
}
