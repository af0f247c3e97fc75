/*
 * Shows a fully expanded modal bottom sheet where the user enters an email to monitor, picks from
 * suggested addresses, adds an email, and then submits. The sheet stores no form data itself. The
 * text field's value and error text come from formState, and each edit goes to emailValidator
 * instead of being kept locally. Suggestions appear as chips that report their monitoring key
 * through onSuggestionSelected. The add button and the submit button call back to the caller
 * through onAddEmail and onSubmit. The only local state is whether the success banner is shown.
 * The sheet, its drag handle and the top bar's back action all route to onDismiss.
 */
package home.recompose

import com.jalrizo.smarthome.R
import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import navigation.BackIconButton
import app.home.SetUpAccountFormState
import app.ui.chips.Endpoints as ChipState
import app.ui.chips.LoginEvent as ChipIconPosition
import app.ui.chips.filledChip as FilledChipComponent
import app.ui.component.ButtonVariant as CustomButtonType
import app.ui.component.ButtonVariant as FullWidthButtonType
import app.ui.component.ComponentState as CustomButtonState
import app.ui.component.ComponentState as FullWidthButtonState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement as FullWidthButtonIcon
import app.ui.component.IconPlacement as IconPosition
import app.ui.loader.IndeterministicLoader
import app.uimodel.ScamWatchIqData
import personordevice.PersonOrDeviceTopBarWithText
import personordevice.PersonOrDeviceType
import smallbutton.SmallButton as CustomButton
import snackbar.AlertSnackBar as NotificationBanner
import snackbar.AlertType as NotificationType
import textfield.floating.TextFieldConfig as FloatingLabelTextFieldState
import textfield.floating.TextFieldFloatingLabel
import app.theme.AppDimens as AppDimensions
import app.theme.LocalAppColors

/**
 * Opts into experimental Material3, layout and UI APIs because ModalBottomSheet, FlowRow,
 * isImeVisible and testTagsAsResourceId are marked experimental. Context is accepted but is not
 * read anywhere in this body.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class, ExperimentalComposeUiApi::class)
@Composable
fun AddEmailBottomSheet(
    onDismiss: () -> Unit = {},
    suggestions: List<ScamWatchIqData>? = emptyList(),
    formState: SetUpAccountFormState,
    emailValidator: (String) -> Unit,
    onAddEmail: () -> Unit = {},
    onSubmit: () -> Unit = {},
    sheetVisible: Boolean = false,
    onCancel: () -> Unit = {},
    onSuggestionSelected: (String) -> Unit = {},
    context: Context,
    checkingSuggestionMatch: Boolean = false
) {

    val keyboardController = LocalSoftwareKeyboardController.current
    // skipPartiallyExpanded = true means the sheet has no half-height stop, so it opens straight
    // to full height and the field and buttons are visible at once.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // remember has no key, so sheetVisible only seeds the banner flag on first composition. A
    // later true or false from the caller does not reopen or hide the banner; only its close
    // button changes it, by setting this to false.
    var isVisible by remember { mutableStateOf(sheetVisible) }
    val isKeyboardVisible = WindowInsets.isImeVisible

    // The sheet's own dismiss request, the back-icon drag handle and the top bar back action all
    // call onDismiss. The extra modifier is switched on by checkingSuggestionMatch, the same flag
    // that shows the loader at the bottom.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        modifier = Modifier
            .isKeyboardVisibleForCreateAccount(shouldApply = checkingSuggestionMatch)
            .systemBarsPadding()
            .semantics {
                // Exposes Compose test tags as Android resource ids so view-based UI automation
                // can find elements inside the sheet.
                testTagsAsResourceId = true
            },
        containerColor = LocalAppColors.current.surfaceBackground,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {

        // pointerInput is keyed on Unit, so the tap detector starts once and is not restarted on
        // recomposition. keyboardController may be null, and then a tap does nothing.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // Tapping anywhere on the sheet hides the keyboard
                    detectTapGestures(onTap = { keyboardController?.hide() })
                },
            color = LocalAppColors.current.surfaceBackground
        ) {
            Column {
                PersonOrDeviceTopBarWithText(
                    text = stringResource(R.string.add_email_title),
                    type = PersonOrDeviceType.DEVICE,
                    alertTitleText = stringResource(R.string.add_email_subtitle),
                    showSubtitleIcon = false,
                    icon = R.drawable.ic_top_bar,
                    showActionIcon = false,
                    onBackClick = { onDismiss() },
                    backgroundColor = LocalAppColors.current.headerBackground
                )

                Column(modifier = Modifier.padding(horizontal = AppDimensions.contentPadding)) {
                    // The success banner sits above the suggestions and field, and appears only
                    // while the flag from sheetVisible is still true.
                    if (isVisible) {
                        NotificationBanner(
                            title = stringResource(R.string.add_email_success_title),
                            message = stringResource(R.string.add_email_success_message),
                            type = NotificationType.SUCCESS,
                            hasTitle = true,
                            hasIcon = true,
                            hasClose = true,
                            onClose = {
                                isVisible = false
                            },
                            hasButton = false
                        )
                    }
                    // isNullOrEmpty covers both a null list and an empty one, so in either case
                    // the spacer and chip area are left out entirely and the field follows the
                    // banner directly.
                    if (!suggestions.isNullOrEmpty()) {
                        val spacing = AppDimensions.chipSpacing
                        Spacer(modifier = Modifier.height(AppDimensions.sectionSpacing))
                        // weight with fill = false lets this box take at most the space the column
                        // has left while shrinking to its content. With verticalScroll, a long
                        // chip list scrolls instead of pushing the field and buttons off the
                        // sheet.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, fill = false)
                                .verticalScroll(rememberScrollState())
                        ) {
                            FlowRow(
                                horizontalArrangement = Arrangement.spacedBy(spacing),
                                verticalArrangement = Arrangement.spacedBy(spacing),
                            ) {
                                // Each chip displays the item's email but reports monitoringKey
                                // when clicked, so the caller receives the key rather than the
                                // visible text.
                                suggestions.forEach { label ->
                                    FilledChipComponent(
                                        label = label.email.toString(),
                                        loginEvent = ChipIconPosition.TRAILING,
                                        endpoint = ChipState.ENABLE,
                                        trailingIconId = R.drawable.ic_chip_trailing,
                                        onClick = { _ ->
                                            onSuggestionSelected(label.monitoringKey)
                                        })
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(AppDimensions.sectionSpacing))

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Row(modifier = Modifier.weight(1f)) {
                            // The field is in error whenever the error text is non-empty, and that
                            // same text is shown beneath it as the message.
                            val hasError = !formState.monitoringEmailError.asString().isNullOrEmpty()
                            TextFieldFloatingLabel(
                                config = FloatingLabelTextFieldState(
                                    value = formState.monitoringEmail,
                                    isError = hasError,
                                    label = stringResource(R.string.email_field_label),
                                    errorMessage = formState.monitoringEmailError.asString().toString()
                                ),
                                onValueChange = {
                                    emailValidator(it)
                                }
                            )
                        }
                        Spacer(Modifier.width(AppDimensions.fieldButtonGap))
                        Row {
                            val enableButton =
                                formState.monitoringEmailError.asString().isNullOrEmpty() && formState.monitoringEmail
                                    .isNotEmpty()
                            // The elvis operator binds tighter than the comparison, so this reads
                            // (size or 0) < 10. It is true for a null list or fewer than ten
                            // items. For 9 suggestions it is true and the button is a TEXT button
                            // in the ENABLED state. For 10 it is false, so the button is PRIMARY
                            // and DISABLED, and neither branch of onClick runs.
                            val isMaxSuggestionsReached = suggestions?.size ?: 0 < 10

                            CustomButton(
                                leadingIcon = R.drawable.ic_add_leading,
                                label = stringResource(R.string.add_button_text),
                                hasIcon = IconPosition.LEADING,
                                hierarchy = if (isMaxSuggestionsReached) CustomButtonType.TEXT else CustomButtonType.PRIMARY,
                                state = if (isMaxSuggestionsReached) CustomButtonState.ENABLED else CustomButtonState.DISABLED,
                                onClick = {
                                    // A valid email is added; otherwise the current input is validated again
                                    if (enableButton && isMaxSuggestionsReached) {
                                        onAddEmail()
                                    } else if (isMaxSuggestionsReached) {
                                        // Passing the current text back to emailValidator re-runs
                                        // validation without any edit, so an empty or invalid
                                        // entry gets its error shown when Add is pressed.
                                        emailValidator(formState.monitoringEmail)
                                    }
                                }
                            )
                        }
                    }

                    // The two stacked spacers leave sectionSpacing plus contentPadding between the
                    // add row and the submit button.
                    Spacer(Modifier.height(AppDimensions.sectionSpacing))
                    Spacer(Modifier.height(AppDimensions.contentPadding))

                    // The submit button is always in the ENABLED state and calls onSubmit
                    // regardless of the field's contents or error.
                    FullWidthButton(
                        text = stringResource(R.string.add_email_submit),
                        iconPlacement = FullWidthButtonIcon.NONE,
                        variant = FullWidthButtonType.PRIMARY,
                        state = FullWidthButtonState.ENABLED,
                        onClick = onSubmit
                    )

                    // The spacer gives the box its height even when no loader is shown, so the
                    // layout does not jump. While checkingSuggestionMatch is true, the full-width
                    // loader is drawn aligned to the bottom of that space.
                    Box {
                        Spacer(Modifier.height(AppDimensions.sectionSpacing))
                        if (checkingSuggestionMatch) {
                            Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                                IndeterministicLoader(Modifier.fillMaxWidth(), true)
                            }
                        }
                    }
                }
            }
        }
    }
}
