/*
 * Composable wrapper that renders SignUpActivity.SignUpScreen for the activity it holds.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.Composable

class ContentComposable(private val activity: SignUpActivity) {
    @Composable
    fun invoke() {
        SignUpActivity.SignUpScreen(activity)
    }
}
