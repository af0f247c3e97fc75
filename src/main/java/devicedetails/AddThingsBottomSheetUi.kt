/*
 * Builds a modal bottom sheet for adding a thing, driven entirely by the caller's parameters and
 * callbacks, with only the password-icon toggle kept as local state. The sheet stacks an optional
 * logo, a titled top bar, a scrollable middle section and an optional loader at the bottom. Every
 * way of closing the sheet goes through onDismiss, and the start action goes through onStart only
 * when the caller marks it enabled. The caller owns sheetState and decides which sections appear
 * through the boolean flags.
 */
package devicedetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.progress.TopBarLogo
import navigation.BackIconButton
import app.button.ButtonSize
import app.button.ButtonStyle
import app.button.SectionHeader
import app.button.SectionHeaderStyle
import app.res.dimens.DrawableIds
import resources.StringRes
import app.ui.component.ComponentState as ButtonState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction
import textfield.TextFieldType
import textfield.floating.FieldState
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel

/**
 * Modal bottom sheet for adding a thing: shows the SSID, optionally the password field
 * and the start button, and a loader while [showLoader] is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddThingsBottomSheetUi(
    token: Long,
    showLogo: Boolean = false,
    isTablet: Boolean = false,
    ssid: String,
    password: String,
    onStart: () -> Unit,
    showSsidField: Boolean,
    showRetryLabel: Boolean,
    showProgressLabel: Boolean = false,
    isStartEnabled: Boolean,
    onTogglePasswordVisibility: () -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    showLoader: Boolean = false,
) {

    // Remembered across recompositions, this only chooses the trailing icon of the password field.
    // It starts true, so the first frame shows visibilityOn; one tap flips it to false and shows
    // visibilityOff. Each tap also calls onTogglePasswordVisibility.
    var showPassword by remember { mutableStateOf(true) }

    // Three paths close the sheet, and all of them call onDismiss: the sheet's own dismiss request
    // (swipe or outside tap), the back button used as the drag handle, and the close icon in the
    // top bar. The blockInteraction modifier receives showLoader and wraps the whole sheet.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier.blockInteraction(showLoader).systemBarsPadding(),
        dragHandle = {
            BackIconButton {
                onDismiss()
            }
        },
        sheetState = sheetState,
    ) {
        // The outer column fills the sheet and paints the sheet background. Its children run top
        // to bottom: logo, top bar, scrollable body, loader.
        Column(
            modifier = Modifier.fillMaxSize().background(LocalAppColors.current.sheetBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The logo appears only when showLogo is true, which defaults to false. All of its own
            // buttons are turned off, and isTablet is passed through.
            if (showLogo) {
                TopBarLogo(
                    showBackButton = false,
                    showCloseButton = false,
                    showMenuButton = false,
                    isTablet = isTablet,
                )
            }
            CenterAlignedTopBar(
                title = stringResource(StringRes.addThingsTitle),
                variant = ButtonVariant.ICON,
                icon = DrawableIds.close,
                onIconPressed = {
                    onDismiss()
                },
            )

            // The weight(1f) gives this column the height left over after the top bar and the
            // loader. Scrolling happens inside that space, so a tall body does not push the loader
            // out of the sheet.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    SectionHeader(
                        title = stringResource(StringRes.addThingsMessage),
                    )
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(AppDimens.horizontalMargin, AppDimens.verticalSpacing),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The SSID field always appears and shows the ssid value passed in by the
                        // caller.
                        TextFieldFloatingLabel(
                            config =
                                TextFieldConfig(
                                    value = ssid,
                                    state = FieldState.ENABLED,
                                    label = stringResource(StringRes.ssidLabel),
                                ),
                        )

                        // This flag controls the password field and the spacer above it. When it
                        // is false, only the SSID field appears in this group.
                        if (showSsidField) {
                            Spacer(modifier = Modifier.height(AppDimens.verticalSpacing))
                            TextFieldFloatingLabel(
                                config =
                                    TextFieldConfig(
                                        value = password,
                                        state = FieldState.ENABLED,
                                        type = TextFieldType.PASSWORD,
                                        label = stringResource(StringRes.passwordLabel),
                                        showTrailingIcon = true,
                                        trailingIcon = if (showPassword) DrawableIds.visibilityOn else DrawableIds.visibilityOff,
                                    ),
                                onTrailingIconClick = {
                                    showPassword = !showPassword
                                    onTogglePasswordVisibility()
                                },
                            )
                        }
                    }
                }

                // The start section, with its title, description and button, and the spacer after
                // it, appears only when showRetryLabel is true.
                if (showRetryLabel) {
                    SectionHeader(
                        title = stringResource(StringRes.startSectionTitle),
                        subtitle = stringResource(StringRes.startSectionDescription),
                        text = stringResource(StringRes.startButtonLabel),
                        style = ButtonStyle.BUTTON,
                        buttonState =
                            if (isStartEnabled) {
                                // The button's look follows isStartEnabled. For example, false
                                // shows the button as DISABLED.
                                ButtonState.ENABLED
                            } else {
                                ButtonState.DISABLED
                            },
                        onButtonClick = {
                            if (isStartEnabled) {
                                // The click handler checks isStartEnabled again, so onStart is
                                // called only while it is true. If a click still arrives when it
                                // is false, nothing happens.
                                onStart()
                            }
                        },
                    )
                    Spacer(modifier = Modifier.height(AppDimens.verticalSpacing))
                }
            }
            // The loader sits after the weighted scroll column, so it shows at the bottom of the
            // sheet while showLoader is true.
            if (showLoader) {
                IndeterministicLoader(
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
