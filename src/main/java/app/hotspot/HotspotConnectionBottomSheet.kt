/*
 * Renders a modal bottom sheet for joining a hotspot. Before a connection it shows a read-only
 * device name, an optional password field, a consent checkbox and a connect button; once connected
 * it shows a note and a done button. CheckBoxMessage pairs a checkbox with its label. All data
 * arrives through parameters and formState, and every edit goes back through callbacks, so the
 * caller must recompose with new values; the sheet keeps only password visibility itself.
 * isLoading blocks back-press dismissal, disables inputs and sends the close icon to onConfirm.
 */
package app.hotspot

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.compose.checkbox.renderCheckBox
import app.compose.checkbox.CheckBoxState
import designsystem.R as DesignR
import form.FormState
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant as IconButtonVariant
import header.SheetHeader
import modifiers.statusBarsPaddingIf
import navigation.BackIconButton
import snackbar.AlertSnackBar
import snackbar.AlertType
import textblocks.TextAlignment
import textblocks.TextBlock
import textblocks.TextSizeType
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.FieldState
import textfield.TextFieldType
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * Draws a checkbox and its label in one row and forwards clicks to clicked; the label always uses
 * the primary text color, whatever the checkbox state.
 */
@Composable
fun CheckBoxMessage(
	message: String,
	isChecked: Boolean,
	isError: Boolean = false,
	isDisabled: Boolean = false,
	clicked: (Boolean) -> Unit
) {
	Box(
		modifier = Modifier.fillMaxWidth(),
	) {
		Row(
			verticalAlignment = Alignment.CenterVertically
		) {
			// clicked receives the negation of whatever value renderCheckBox passes to onClick, so
			// the caller gets the inverted value, not the raw one.
			renderCheckBox(
				checked = isChecked,
				indeterminate = false,
				state = when {
					// Branch order decides the state. Disabled wins over everything, and checked
					// wins over error, so isChecked=true with isError=true gives ENABLED; ERROR
					// appears only on an unchecked, enabled box.
					isDisabled -> CheckBoxState.DISABLED
					isChecked -> CheckBoxState.ENABLED
					isError -> CheckBoxState.ERROR
					else -> CheckBoxState.ENABLED
				},
				onClick = { newValue -> clicked(!newValue) }
			)

			Spacer(modifier = Modifier.width(16.dp))

			Text(
				text = message,
				style = TextStyle(
					color = LocalAppColors.current.textPrimary,
					fontSize = AppDimens.bodyTextSize,
					fontFamily = AppDimens.bodyFontFamily,
					fontWeight = FontWeight(AppDimens.bodyFontWeight),
					textAlign = TextAlign.Start

				)
			)
		}
	}
}
/**
 * Bottom sheet that asks for the hotspot device name and password, and shows the
 * connected state once [isConnected] is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HotspotConnectionBottomSheet(
	onDismiss: () -> Unit,
	onConfirm: () -> Unit = {},
	sheetState: SheetState,
	formState: FormState,
	isLoading: Boolean = false,
	isConnected: Boolean? = null,  // only true shows the connected state
	isCompact: Boolean = false,
	isStatusBarPadded: Boolean = false,
	deviceNameValue: String = "",
	deviceName: (String) -> Unit,
	onDoneClick: () -> Unit = {},
	passwordValidator: (String) -> Unit,
	onRetryClick: () -> Unit = {},
	onCheckedChange: (Boolean) -> Unit = {}
) {
	// Held locally and survives recomposition only; here it only swaps the trailing icon drawable,
	// while the field type stays PASSWORD.
	var isPasswordVisible by remember { mutableStateOf(false) }

	// Status-bar padding applies only when isStatusBarPadded is set, and the sheet is always
	// shifted 40dp below the insets.
	ModalBottomSheet(
		onDismissRequest = onDismiss,
		modifier = Modifier
			.statusBarsPaddingIf(isStatusBarPadded)
			.navigationBarsPadding()
			.semantics { isTraversalGroup = true }
			.padding(top = 40.dp),
		sheetState = sheetState,
		shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
		dragHandle = {
			BackIconButton { onDismiss() }
		},
		// Back press does not dismiss the sheet while loading
		properties = ModalBottomSheetProperties(shouldDismissOnBackPress = !isLoading)
	) {
		val keyboardController = LocalSoftwareKeyboardController.current
		Column(
			modifier = Modifier
				.background(LocalAppColors.current.sheetBackground)
				.pointerInput(Unit) {
					// Tapping empty space in the sheet hides the soft keyboard; keyboardController
					// can be null, so the call is skipped then.
					detectTapGestures(onTap = { keyboardController?.hide() })
				},
			verticalArrangement = Arrangement.Top
		) {
			// While isLoading, both the icon and close actions call onConfirm instead of
			// onDismiss, so closing during a connection attempt reaches a different handler.
			SheetHeader(
				title = stringResource(R.string.hotspot_connection_title),
				iconType = ButtonIconType.ICON,
				variant = IconButtonVariant.NONE,
				icon = DesignR.drawable.ic_close,
				showDivider = true,
				onIconClick = { if (isLoading) onConfirm() else onDismiss() },
				onCloseClick = { if (isLoading) onConfirm() else onDismiss() }
			)

			// In compact mode a result banner replaces the description. Only isConnected == true
			// gives the success texts; both null and false show the failure banner, even before
			// any attempt.
			if (isCompact) {
				Box(
					modifier = Modifier.padding(start = AppDimens.contentPadding, end = AppDimens.contentPadding)
				) {
					AlertSnackBar(
						title = stringResource(if (isConnected == true) R.string.hotspot_connection_success_title else R.string.hotspot_connection_failure_title),
						message = stringResource(if (isConnected == true) R.string.hotspot_connection_success_message else R.string.hotspot_connection_failure_message),
						type = if (isConnected == true) AlertType.SUCCESS else AlertType.ERROR,
						showTitle = true,
						fillMaxWidth = true,
						isDismissible = false,
						showAction = false
					)
				}
			}else {
				Box(
					modifier = Modifier.padding(start = AppDimens.descriptionPadding, end = AppDimens.descriptionPadding)
				) {
					TextBlock(
						size = TextSizeType.MEDIUM,
						alignment = TextAlignment.CENTER,
						body = stringResource(R.string.hotspot_connection_description),
						showTitle = false,
						showBody = true
					)
				}
			}

			Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

			Box(
				modifier = Modifier.padding(start = AppDimens.contentPadding, end = AppDimens.contentPadding)
			) {
				Column(
					verticalArrangement = Arrangement.Top
				) {
					// isConnected is nullable, so != true keeps the form visible for both null and
					// false and hides it only after a confirmed connection.
					if (isConnected != true) {
						// The device name field is set disabled, so deviceNameValue is shown as
						// given; the caller supplies the name.
						TextFieldFloatingLabel(
							config = TextFieldConfig(
								value = deviceNameValue,
								state = FieldState.FOCUS,
								isError = false,
								isDisabled = true,
								label = stringResource(R.string.hotspot_device_name_label),
								leadingIcon = DesignR.drawable.ic_device
							),
							onValueChange = { deviceName(it) }
						)

						Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

						// When the form hides the password, its field is skipped but the spacers
						// around it remain, leaving a double gap before the checkbox.
						if (!formState.isPasswordHidden()) {
							// Error styling is on exactly when passwordError yields non-empty
							// text; each keystroke goes to passwordValidator, which must update
							// formState for the value to change.
							TextFieldFloatingLabel(
								config = TextFieldConfig(
									value = formState.password(),
									state = FieldState.FILLED,
									type = TextFieldType.PASSWORD,
									showTrailingIcon = true,
									isError = !formState.passwordError()?.asString().isNullOrEmpty(),
									isDisabled = isLoading,
									label = stringResource(R.string.hotspot_password_label),
									errorMessage = formState.passwordError()?.asString().toString(),
									trailingIcon = if (isPasswordVisible) DesignR.drawable.ic_password_visible else DesignR.drawable.ic_password_hidden,
									leadingIcon = DesignR.drawable.ic_lock
								),
								onValueChange = { passwordValidator(it) },
								onTrailingIconClick = { isPasswordVisible = !isPasswordVisible }
							)
						}

						Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

						// Checked and error flags come from formState, and the box is disabled
						// during loading so consent can't change mid-attempt.
						CheckBoxMessage(
							message = stringResource(R.string.hotspot_checkbox_message),
							isChecked = formState.isChecked(),
							isError = formState.isError(),
							isDisabled = isLoading ,
							clicked = onCheckedChange
						)
					}

					// Shown only after a confirmed connection, in place of the whole form above.
					if (isConnected == true) {
						AlertSnackBar(
							message = stringResource(R.string.hotspot_connected_message),
							type = AlertType.NO_BACKGROUND,
							icon = DesignR.drawable.ic_info,
							showIcon = true,
							showTitle = false,
							fillMaxWidth = true,
							isDismissible = false,
							showAction = false
						)
					}
					Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

					// One button serves both phases. When not connected it reads connect, is
					// primary and has the wifi icon; once connected it reads done, is secondary
					// and has no icon. isLoading puts it in the loading state in either phase.
					FullWidthButton(
						text = if (isConnected != true) stringResource(R.string.hotspot_connect_button) else stringResource(R.string.hotspot_done_button),
						leadingIcon = DesignR.drawable.ic_wifi,
						iconPlacement = if (isConnected != true) IconPlacement.LEADING else IconPlacement.NONE,
						variant = if (isConnected != true) ButtonVariant.PRIMARY else ButtonVariant.SECONDARY,
						state = if (isLoading) ComponentState.LOADING else ComponentState.ENABLED,
						onClick = {
							keyboardController?.hide()
							if (isConnected == true) {
								// The keyboard is hidden first. onDismiss runs before onDoneClick,
								// so the caller sees the dismissal before the done action.
								onDismiss()
								onDoneClick()
							} else {
								// Every press before a confirmed connection, including the first
								// attempt, goes to onRetryClick; onConfirm is reached only through
								// the header while loading.
								onRetryClick()
							}
						}
					)

					Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))
				}
			}
		}
	}
}
