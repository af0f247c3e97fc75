/*
 * Composes the login screen for the activity: a full-screen surface holding the login content,
 * followed by up to three overlays, each chosen by one of the activity's state flags. The overlays
 * are composed after the surface in a fixed order: loading overlay, PIN prompt, biometric dialog.
 */
package com.bradavo.authui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import dialog.GenericDialog
import app.resources.AppStrings
import app.theme.LocalAppColors

internal class LoginScreenContent(
    private val activity: NewLoginActivity
) {
    @Composable
    operator fun invoke() {
        // testTagsAsResourceId exposes the Compose test tags in this subtree as resource ids to UI
        // automation tools.
        val modifier = Modifier.fillMaxSize().semantics { this.testTagsAsResourceId = true }
        Surface(
            modifier = modifier,
            color = LocalAppColors.current.background
        ) {
            activity.LoginContent()
        }

        if (activity.progressState.value) {
            activity.LoadingOverlay()
        }

        if (activity.pinPromptState.value) {
            // showPinPopup is called on every composition while the flag is true, always before
            // PinPromptContent is drawn.
            activity.showPinPopup()
            activity.PinPromptContent()
        }

        if (activity.biometricDialogState.value) {
            val title = stringResource(AppStrings.dialogTitle)
            val rawBrand = activity.brandName
            // An empty brand name falls back to the default brand string, which is then formatted
            // into the dialog message.
            val brand = if (rawBrand.isEmpty()) stringResource(AppStrings.defaultBrandName) else rawBrand
            val msg = stringResource(
                AppStrings.dialogMessage,
                brand
            )
            val keepBtn = stringResource(AppStrings.confirmLabel)
            val removeBtn = stringResource(AppStrings.cancelLabel)
            // Both buttons clear biometricDialogState, so the dialog is no longer composed. Only
            // the positive button also opens the security settings.
            GenericDialog(
                title = title,
                message = msg,
                positiveButtonText = keepBtn,
                negativeButtonText = removeBtn,
                onPositiveClick = {
                    activity.biometricDialogState.value = false
                    activity.openSecuritySettings()
                },
                onNegativeClick = {
                    activity.biometricDialogState.value = false
                }
            )
        }
    }
}
