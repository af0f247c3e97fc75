/*
 * Shows a modal bottom sheet where the user enters a first name, last name and email to invite an
 * admin. State is hoisted to the caller. Values and error texts are read from formState, and each
 * keystroke goes to the matching validator lambda, so typed text appears only after the caller
 * updates formState. The close icon, the drag-handle back button and the sheet's own dismiss
 * request all go to onDismiss. The invite button only forwards to onInviteClick. While isLoading
 * is true, the sheet gets the interaction-blocking modifier and a loader appears under the form.
 */
package settingsui.recompose

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.compose.icon.CenterAlignedTopBar
import navigation.BackIconButton
import app.res.dimens.DrawableIds
import app.settings.InviteAdminFormState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as withLoading
import snackbar.AlertSnackBar
import snackbar.AlertType
import textfield.floating.TextFieldFloatingLabel
import textfield.TextFieldType
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import app.res.dimens.StringIds

/**
 * Stateless form sheet. showError decides whether the error banner is shown. sheetState is owned
 * by the caller, so the caller also controls programmatic show and hide. isLoading defaults to
 * false, which leaves the sheet fully interactive with no loader.
 */
@Composable
fun AddAdminBottomSheetUi(
    showError: Boolean,
    title: String,
    formState: InviteAdminFormState,
    emailValidator: (String) -> Unit,
    nameValidator: (String) -> Unit,
    lastNameValidator: (String) -> Unit,
    onInviteClick: () -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    isLoading: Boolean = false
) {
    val visibleState = remember { MutableTransitionState(true) }

    // LaunchedEffect keyed on Unit runs once when this composable enters composition and does not
    // run again on recomposition.
    LaunchedEffect(Unit) {
        visibleState.targetState = true
    }

    // onDismissRequest fires when the user swipes the sheet down or taps the scrim. The content
    // uses the navigation-bar insets, and systemBarsPadding keeps the sheet clear of the system
    // bars.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = LocalAppColors.current.sheetBackground,
        contentWindowInsets = { NavigationBarDefaults.windowInsets },
        sheetState = sheetState,
        modifier = Modifier.withLoading(isLoading).systemBarsPadding(),
        dragHandle = {
            BackIconButton(
                onClick = onDismiss
            )
        }
    ) {
            Column(
                modifier = Modifier.then(Modifier))
            {
                Box(modifier = Modifier.fillMaxWidth())
                {
                    Column {
                        // The top bar sits outside the scrolling column below it. It stays pinned
                        // while the fields scroll, and its close icon is another route to
                        // onDismiss.
                        CenterAlignedTopBar(
                            title = title,
                            trailingIcon = DrawableIds.ic_close,
                            variant = IconButtonVariant.ICON,
                            onTrailingClick = onDismiss,
                        )
                        // Only this inner column scrolls. It has horizontal padding only, so the
                        // content runs right up to the top bar and the bottom of the sheet.
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .padding(
                                    start = AppDimens.horizontalPadding,
                                    top = 0.dp,
                                    end = AppDimens.horizontalPadding,
                                    bottom = 0.dp
                                ),
                        )
                        {
                            // The banner's visibility depends only on showError. Closing it or
                            // tapping its link has no effect here unless the caller changes
                            // showError.
                            if (showError) {
                                AlertSnackBar(
                                    hasClose = true,
                                    linkText = stringResource(StringIds.invite_admin_error_action),
                                    message = stringResource(StringIds.invite_admin_error_description),
                                    type = AlertType.ERROR,
                                    hasTitle = false,
                                    hasIcon = true,
                                    hasButton = true
                                )
                                // This gap exists only when the banner is shown, so without an
                                // error the heading starts right at the top of the scroll area.
                                Spacer(modifier = Modifier.height(10.dp))
                            }
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier
                            ) {
                                Text(
                                    text = stringResource(StringIds.invite_admin_heading),
                                    style = TextStyle(
                                        color = LocalAppColors.current.titleText,
                                        fontSize = AppDimens.titleFontSize,
                                        fontWeight = FontWeight(AppDimens.titleFontWeight),
                                        fontFamily = AppDimens.fontFamily,
                                        lineHeight = 24.sp,
                                    )
                                )
                            }

                            Spacer(modifier = Modifier.height(24.dp))

                            Row(
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier
                            ) {
                                // Both name rows use weight(1f), so they split the width left over
                                // after the 10dp spacer equally. For example, 300dp of width gives
                                // each field 145dp.
                                Row(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    // The field shows the error state only when firstNameError
                                    // resolves to a non-empty string. A null error makes
                                    // isNullOrEmpty true and isError false, and an empty string
                                    // does the same. The field never writes its own value: the
                                    // text comes back only through formState after nameValidator
                                    // runs.
                                    TextFieldFloatingLabel(
                                        config = TextFieldConfig(
                                            value = formState.firstName,
                                            state = FieldState.ENABLED,
                                            type = TextFieldType.NAME,
                                            isError = formState.firstNameError?.asString().isNullOrEmpty().not(),
                                            label = stringResource(StringIds.first_name),
                                            errorMessage = formState.firstNameError?.asString().toString(),
                                        ),
                                        onValueChange = { nameValidator(it) }
                                    )
                                }
                                Spacer(modifier = Modifier.width(10.dp))
                                Row(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    // Uses the same error rule as the first-name field, but reads
                                    // lastNameError and forwards edits to lastNameValidator.
                                    TextFieldFloatingLabel(
                                        config = TextFieldConfig(
                                            value = formState.lastName,
                                            state = FieldState.ENABLED,
                                            type = TextFieldType.NAME,
                                            isError = formState.lastNameError?.asString()
                                                .isNullOrEmpty()
                                                .not(),
                                            label = stringResource(StringIds.last_name),
                                            errorMessage = formState.lastNameError?.asString().toString(),
                                        ),
                                        onValueChange = { lastNameValidator(it) }
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.height(24.dp))
                            // Spans the full width below the name pair. The EMAIL type is passed
                            // to the shared text field, and error display follows the same
                            // non-empty rule using emailError.
                            TextFieldFloatingLabel(
                                config = TextFieldConfig(
                                    value = formState.email,
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.EMAIL,
                                    isError = formState.emailError?.asString().isNullOrEmpty().not(),
                                    label = stringResource(StringIds.email),
                                    errorMessage = formState.emailError?.asString().toString(),
                                ),
                                onValueChange = { emailValidator(it) }
                            )
                            Spacer(modifier = Modifier.height(24.dp))

                            Row(
                                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                            ) {
                                // The button state is always ENABLED, whatever the field errors or
                                // isLoading are. Blocking an invalid or repeated invite therefore
                                // depends on the caller's onInviteClick or on the loading
                                // modifier.
                                FullWidthButton(
                                    text = stringResource(StringIds.invite),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.PRIMARY,
                                    state = ComponentState.ENABLED,
                                    onClick = {
                                        onInviteClick()
                                    }
                                )
                            }
                            // Leaves space below the button so it does not sit flush against the
                            // bottom edge of the scroll area.
                            Spacer(modifier = Modifier.height(16.dp))
                        }

                        // The loader is a sibling of the scrolling column inside the outer Column,
                        // so it renders below all the scrollable content at full width. It is
                        // added only while isLoading is true.
                        if (isLoading)
                            IndeterministicLoader(
                                disabled = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                    }
                }

            }
    }
}
