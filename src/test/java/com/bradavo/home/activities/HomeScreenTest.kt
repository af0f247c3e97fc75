package com.bradavo.home.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import testsupport.Phone
import testsupport.signIn
import testsupport.subtreeTexts
import testsupport.windowNodes

/** The home page tests' sign-in, the dashboard they open and the taps they make on it. */
abstract class HomeScreenTest {

    protected fun tap(screen: Activity, text: String) {
        fun node() = windowNodes(screen.window.decorView)
            .lastOrNull { SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> t == text } }
        assertTrue(text + " not in " + windowNodes(screen.window.decorView).flatMap { subtreeTexts(it) }.distinct(), Phone.waitFrames { node() != null })
        node()!!.config[SemanticsActions.OnClick].action!!()
    }

    protected fun openHome(): Activity {
        val home = Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
        // The stand-in's user and router status, as the dashboard call returns them.
        assertTrue(Phone.waitFrames { "Pat" in Phone.visibleText(home) && "Online" in Phone.visibleText(home) })
        return home
    }

    @Before
    fun signedIn() {
        Phone.app
        signIn()
    }

    @After
    fun close() = Phone.closeAll()
}
