package com.bradavo.settingsui.activities

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import testsupport.Phone
import testsupport.subtreeTexts
import testsupport.windowNodes

/** What the settings page tests read and tap on SETTING_PAGE, its sheets and its dialogs. */
abstract class SettingsPageTest {

    protected lateinit var page: Activity

    protected fun string(id: Int) = Phone.app.getString(id)

    protected fun shows(text: String) = Phone.waitFrames {
        windowNodes(page.window.decorView).any { n -> subtreeTexts(n).any { text in it } }
    }

    protected fun tap(tag: String) {
        assertTrue("no $tag", Phone.waitFrames {
            windowNodes(page.window.decorView).any { it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config }
        })
        windowNodes(page.window.decorView).first {
            it.config.getOrNull(SemanticsProperties.TestTag) == tag && SemanticsActions.OnClick in it.config
        }.config[SemanticsActions.OnClick].action!!()
    }

    // Taps the innermost clickable node that shows [text], on the screen or in a sheet or dialog over it.
    protected fun tapText(text: String) {
        fun target() = windowNodes(page.window.decorView).lastOrNull {
            SemanticsActions.OnClick in it.config && subtreeTexts(it).any { t -> t == text }
        }
        assertTrue("no $text", Phone.waitFrames { target() != null })
        target()!!.config[SemanticsActions.OnClick].action!!()
        Phone.waitFrames(500) { false }
    }
}
