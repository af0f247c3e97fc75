/*
 * Fills the whole screen with a Surface coloured from the current LocalAppColors surface colour,
 * then draws the activity's sign-up form content inside it. Setting testTagsAsResourceId exposes
 * Compose test tags as resource ids to UI test tooling.
 */
package com.bradavo.authui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class ContentComposableOuter(private val activity: SignUpActivity) {
    @Composable
    fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
            color = LocalAppColors.current.surfaceColor
        ) {
            SignUpActivity.SignUpFormContent(activity)
        }
    }
}
