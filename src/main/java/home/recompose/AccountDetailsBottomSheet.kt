/*
 * Shows a modal bottom sheet with the account holder's name and email, where the email can be
 * edited and confirmed once an earlier step has succeeded. The caller owns all form data: it
 * passes a SetUpAccountFormState plus the isLoading and isSuccess flags, gets each typed email
 * through emailValidator, and handles user actions through onDismiss, onCancel and onConfirm. The
 * sheet keeps only its own expansion state and the keyboard controller, and works out what to show
 * from the parameters on every recomposition. Before success the email is read-only and a cancel
 * button shows; after success the email is editable and a confirm button and footnote appear.
 */
package home.recompose

import app.home.SetUpAccountFormState
import app.res.dimens.StringIds
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.TopBarActionType
import app.compose.icon.drawTopBar
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction
import navigation.BackIconButton
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.FieldState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Renders the account details sheet; isSuccess switches between the cancel layout and the confirm
 * layout, and isLoading adds a loader under the buttons and is passed to the sheet's modifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun accountDetailsBottomSheetUi(
    onDismiss: () -> Unit,
    isLoading: Boolean = false,
    isSuccess: Boolean = false,
    emailValidator: (String) -> Unit,
    formState: SetUpAccountFormState,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height with no
    // half-height stop; the state is remembered across recompositions.
    val sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // The controller can be null, so the tap handler below calls hide with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The dismiss request, the back button used as drag handle and the close icon in the top bar
    // all call onDismiss, so the caller handles these three exits the same way.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.blockInteraction(isLoading),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.background,
        dragHandle = {
            BackIconButton { onDismiss() }
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                // Tapping anywhere on the sheet hides the soft keyboard
                .pointerInput(Unit) {
                    // Taps on the Column's own area hide the keyboard, so the user can close it
                    // without leaving the sheet.
                    detectTapGestures(onTap = {
                        keyboardController?.hide()
                    })
                }
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    drawTopBar(
                        title = stringResource(StringIds.title),
                        variant = TopBarActionType.ICON,
                        imageVector = DrawableIds.close,
                        onClick = { onDismiss() }
                    )

                    Column(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.spaceLarge)
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(vertical = AppDimens.spaceMedium),
                            verticalArrangement = Arrangement.spacedBy(AppDimens.spaceMedium)
                        ) {
                            // The name field is always disabled and never in error; it joins first
                            // and last name with one space, e.g. "Ada" and "Lovelace" give "Ada
                            // Lovelace".
                            TextFieldFloatingLabel(
                                TextFieldConfig(
                                    label = stringResource(StringIds.nameLabel),
                                    value = "${formState.firstName} ${formState.lastName}",
                                    state = FieldState.FILLED,
                                    isError = false,
                                    isDisabled = true,
                                    leadingIcon = DrawableIds.person,
                                    leadingIconTint = LocalAppColors.current.iconTint
                                )
                            )

                            // The email field is marked in error when the error text is non-empty
                            // and is editable only when isSuccess is true. Its value always comes
                            // from formState.accountEmail, so typed text shows only after the
                            // caller updates formState from emailValidator.
                            TextFieldFloatingLabel(
                                TextFieldConfig(
                                    label = stringResource(StringIds.emailLabel),
                                    value = formState.accountEmail,
                                    state = FieldState.FILLED,
                                    isError = !formState.accountEmailError.asString().isNullOrEmpty(),
                                    isDisabled = !isSuccess,
                                    errorMessage = formState.accountEmailError.asString().toString(),
                                    leadingIcon = DrawableIds.email,
                                    leadingIconTint = LocalAppColors.current.iconTint
                                ),
                                onValueChange = { data -> emailValidator(data) },
                            )
                        }

                        Spacer(
                            modifier = Modifier.height(
                                height = AppDimens.spaceLarge
                            )
                        )

                        // This block and the next test opposite values of isSuccess, so exactly
                        // one of cancel or confirm is drawn.
                        if (!isSuccess) {
                            FullWidthButton(
                                text = stringResource(StringIds.cancelLabel),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.TEXT,
                                state = ComponentState.ENABLED,
                                onClick = { onCancel() }
                            )
                        }

                        // After success, confirm is allowed only when the email is non-empty and
                        // has no error text, e.g. an empty email with no error still blocks
                        // confirm.
                        if (isSuccess) {

                            // An empty error string means the email passed validation.
                            val enabled =
                                formState.accountEmail.isNotEmpty() &&
                                        formState
                                            .accountEmailError
                                            .asString()
                                            .isEmpty()

                            // The button is always drawn as enabled; the check happens in onClick,
                            // so a tap with an invalid email does nothing instead of the button
                            // looking disabled.
                            FullWidthButton(
                                text = stringResource(StringIds.confirmLabel),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.PRIMARY,
                                state = ComponentState.ENABLED,
                                onClick = { if (enabled) onConfirm() }
                            )

                            Spacer(
                                modifier = Modifier.height(
                                    height = AppDimens.spaceLarge
                                )
                            )

                            // The footnote appears only in the success layout, centered, with
                            // caption styling from AppDimens and a fixed 15sp line height.
                            Text(
                                text = stringResource(StringIds.footnote),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = AppDimens.spaceLarge),
                                style = TextStyle(
                                    color = LocalAppColors.current.textSecondary,
                                    fontSize = AppDimens.captionFontSize,
                                    fontWeight = FontWeight(AppDimens.captionFontWeight),
                                    fontFamily = AppDimens.fontFamily,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 15.sp,
                                ),
                            )
                        }

                        // The spacer gives the Box its height, so the loader aligned to
                        // BottomCenter sits at the bottom of that space rather than adding its own
                        // height under the buttons.
                        Box {
                            Spacer(
                                modifier = Modifier.height(
                                    height = AppDimens.spaceLarge
                                )
                            )

                            // The loader appears only while isLoading is true and fills the
                            // sheet's width inside the horizontal padding.
                            if (isLoading) {
                                Column(
                                    modifier = Modifier.align(Alignment.BottomCenter)
                                ) {
                                    IndeterministicLoader(
                                        modifier = Modifier.fillMaxWidth(),
                                        disabled = true
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
