/*
 * Renders a bordered text field whose label floats inside a Material 3 TextField, driven entirely
 * by a TextFieldConfig passed in by the caller. The public TextFieldFloatingLabel fills in test
 * tags from string resources and hands everything to a private composable. That composable picks
 * border, background, label and text colours from the config's state, isError and isDisabled
 * flags, plus a locally remembered focus flag. It then builds optional leading and trailing icons,
 * a visual transformation and keyboard options, or draws an empty placeholder row when the state
 * is SKELETON. Text edits and focus changes are not stored here but only reported through the
 * callbacks, so the caller must feed new values back through the config.
 */
package textfield.floating

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.res.dimens.StringIds
import onboard2.PhoneNumberTransformation
import textfield.TextFieldType
import sdk.pendo.io.pendoTag

/**
 * Holds no text of its own: the shown value always comes from the config, and each keystroke goes
 * out through onTextChange, so the field only changes when the caller recomposes it with an
 * updated config. The only local state is the focus flag and, inside the non-skeleton branch, the
 * password visibility flag.
 */
@Composable
private fun CustomTextFieldFloatingLabel(
    textFieldFloatingLabelData: TextFieldConfig,
    containerTestTag: String,
    labelTestTag: String,
    leadingIconTestTag: String,
    trailingIconTestTag: String,
    onTextChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    onLeadingIconClick: () -> Unit,
    onTrailingIconClick: () -> Unit,
) {
    // Tracks real focus as reported by the TextField, separately from config.state, so the border
    // thickens on focus even when the caller never sets state to FOCUS.
    var isActive by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(space = AppDimens.spacing, alignment = Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // Example: unfocused with state ENABLED gives 1.dp, while either real focus or state FOCUS
        // gives 2.dp.
        val lineWidth = if (!isActive && (textFieldFloatingLabelData.state != FieldState.FOCUS)) 1.dp else 2.dp

        // Border and background colours come only from the config, so unlike lineWidth they ignore
        // isActive.
        val containerBorderColor = getBorderColor(textFieldFloatingLabelData)
        val containerBackgroundColor = getBgColor(textFieldFloatingLabelData)

        Row(
            modifier = Modifier
                .border(width = lineWidth, color = containerBorderColor, shape = RoundedCornerShape(8.dp))
                .background(color = containerBackgroundColor, shape = RoundedCornerShape(8.dp))
                .shadow(
                    elevation = 0.dp,
                    spotColor = LocalAppColors.current.shadow,
                    ambientColor = LocalAppColors.current.shadow,
                ),
            horizontalArrangement = Arrangement.spacedBy(space = 0.dp, alignment = Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The config's value, not its label, decides the label colour. The branches below are
            // checked in order, so an unfocused empty field uses textSecondary even when isError
            // is true; the error colour applies once the field is focused or holds text, and
            // textTertiary applies otherwise.
            val label = textFieldFloatingLabelData.value

            /// Prioritize Error Color if state is Error, even if focused
            val labelColor = if (!isActive && label.isEmpty()) {
                LocalAppColors.current.textSecondary
            } else if (textFieldFloatingLabelData.isError) {
                LocalAppColors.current.textError
            } else {
                LocalAppColors.current.textTertiary
            }

            // Typed text is drawn in textTertiary when the field is in error or disabled and in
            // textPrimary otherwise, and this one colour is used for both the focused and
            // unfocused text colours below.
            val indicatorColor = if (textFieldFloatingLabelData.isError || textFieldFloatingLabelData.isDisabled) {
                LocalAppColors.current.textTertiary
            } else {
                LocalAppColors.current.textPrimary
            }

            // A SKELETON state replaces the whole TextField with an empty placeholder row, so no
            // focus or text callbacks fire while it is shown.
            if (textFieldFloatingLabelData.state != FieldState.SKELETON) {
                // Remembered inside this branch, so it starts false and is dropped whenever the
                // state turns SKELETON and the branch leaves composition; a later return starts
                // hidden again.
                val isPasswordVisible = remember { mutableStateOf(false) }
                val value = label

                // A hidden password wins over formatting: a PASSWORD field with isFormatted true
                // is masked until toggled visible and is then shown through
                // PhoneNumberTransformation, while any field with isFormatted false and no hidden
                // password gets no transformation.
                val visualTransformation = if (
                    textFieldFloatingLabelData.type == TextFieldType.PASSWORD && !isPasswordVisible.value
                ) PasswordVisualTransformation() else if (textFieldFloatingLabelData.isFormatted) {
                    PhoneNumberTransformation()
                } else VisualTransformation.None

                // Passing null leaves the TextField with no leading icon at all.
                val leadingIcon: (@Composable () -> Unit)? = if (textFieldFloatingLabelData.showLeadingIcon) {
                    {
                        LeadingIconContent(
                            data = textFieldFloatingLabelData,
                            onClick = onLeadingIconClick,
                            testTag = leadingIconTestTag,
                        )
                    }
                } else null

                // The trailing icon receives the visibility state so its click can flip it; the
                // flip changes what is shown only when type is PASSWORD, since the visual
                // transformation reads the flag only then.
                val trailingIcon: (@Composable () -> Unit)? = if (textFieldFloatingLabelData.showTrailingIcon) {
                    {
                        TrailingIconContent(
                            data = textFieldFloatingLabelData,
                            passwordVisibility = isPasswordVisible,
                            onClick = onTrailingIconClick,
                            testTag = trailingIconTestTag,
                        )
                    }
                } else null

                // NAME capitalizes the first letter of sentences and TEXT_CAPITALIZED every
                // character, all other types leave capitalization off, and the keyboard type comes
                // from getKeyboardType.
                val keyboardOptions = KeyboardOptions(
                    capitalization = when (textFieldFloatingLabelData.type) {
                        TextFieldType.NAME -> KeyboardCapitalization.Sentences
                        TextFieldType.TEXT_CAPITALIZED -> KeyboardCapitalization.Characters
                        else -> KeyboardCapitalization.None
                    },
                    keyboardType = getKeyboardType(textFieldFloatingLabelData.type)
                )

                // A disabled config sets both enabled false and readOnly true. singleLine is true
                // for every enabled field, while a disabled field stays single-line only while it
                // is a PASSWORD with its text hidden. All container and indicator colours are
                // transparent, so the surrounding Row's border and background are the only ones
                // visible.
                TextField(
                    modifier = Modifier
                        .focusRequester(FocusRequester())
                        .onFocusChanged { state ->
                            isActive = state.isFocused
                            // Updates the local flag first, so the border width recomputes on the
                            // next composition, then reports the same focus value to the caller.
                            onFocusChange(state.isFocused)
                        }
                        .weight(weight = 1f)
                        .background(color = Color.Transparent)
                        .pendoTag(containerTestTag)
                        .semantics {
                            testTag = containerTestTag
                        },
                    value = value,
                    onValueChange = { onTextChange(it) },
                    enabled = !textFieldFloatingLabelData.isDisabled,
                    readOnly = textFieldFloatingLabelData.isDisabled,
                    textStyle = TextStyle(
                        color = indicatorColor,
                        fontSize = AppDimens.bodyFontSize,
                        fontFamily = AppDimens.fontFamily,
                        fontWeight = FontWeight(AppDimens.fontWeight),
                    ),
                    label = {
                        LabelContent(
                            data = textFieldFloatingLabelData,
                            labelColor = labelColor,
                            testTag = labelTestTag,
                        )
                    },
                    trailingIcon = trailingIcon,
                    leadingIcon = leadingIcon,
                    visualTransformation = visualTransformation,
                    keyboardOptions = keyboardOptions,
                    singleLine = !textFieldFloatingLabelData.isDisabled ||
                        (textFieldFloatingLabelData.type == TextFieldType.PASSWORD && !isPasswordVisible.value),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = indicatorColor,
                        unfocusedTextColor = indicatorColor,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        cursorColor = LocalAppColors.current.accent,
                        selectionColors = TextSelectionColors(
                            handleColor = LocalAppColors.current.accent,
                            backgroundColor = LocalAppColors.current.textSecondary,
                        ),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    )
                )
            } else {
                // Skeleton Implementation
                Row(
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) { }
            }
        }
        // The error text appears below the bordered row, spaced by AppDimens.spacing, only when
        // isError is set and errorMessage is non-empty; an error with an empty message only
        // recolours the field.
        if (textFieldFloatingLabelData.isError && textFieldFloatingLabelData.errorMessage.isNotEmpty()) {
            Text(
                text = textFieldFloatingLabelData.errorMessage,
                style = TextStyle(
                    fontSize = AppDimens.captionFontSize,
                    fontFamily = AppDimens.fontFamily,
                    fontWeight = FontWeight(AppDimens.fontWeight),
                    color = LocalAppColors.current.textError,
                ),
            )
        }
    }
}

/**
 * Draws the 24dp clickable leading icon; its click only forwards to onClick and changes no state
 * here.
 */
@Composable
private fun LeadingIconContent(
    data: TextFieldConfig,
    onClick: () -> Unit,
    testTag: String,
) {
    // leadingIcon must name a drawable whenever showLeadingIcon is true, since painterResource
    // loads it on every composition of the icon.
    val painter = painterResource(id = data.leadingIcon)
    // Tint priority is isError first, then a caller tint if it is not Color.Unspecified, else
    // textSecondary, so an error overrides any custom tint.
    val leadingIconColor = when {
        data.isError -> LocalAppColors.current.iconError
        data.leadingIconTint != Color.Unspecified -> data.leadingIconTint
        else -> LocalAppColors.current.textSecondary
    }

    Icon(
        modifier = Modifier
            .padding(all = 1.dp)
            .size(size = 24.dp)
            .clickable { onClick() }
            .pendoTag(testTag)
            .semantics { this.testTag = testTag },
        tint = leadingIconColor,
        painter = painter,
        contentDescription = ""
    )
}

/**
 * Draws the trailing icon like the leading one, but each click also flips the shared password
 * visibility flag, whatever the field type.
 */
@Composable
private fun TrailingIconContent(
    data: TextFieldConfig,
    passwordVisibility: MutableState<Boolean>,
    onClick: () -> Unit,
    testTag: String,
) {
    // painterResource loads data.trailingIcon on every composition of this icon, so it must name a
    // drawable whenever showTrailingIcon is true.
    val painter = painterResource(id = data.trailingIcon)
    // Same priority as the leading icon: error colour, then a specified custom tint, then
    // textSecondary.
    val trailingIconTint = when {
        data.isError -> LocalAppColors.current.iconError
        data.trailingIconTint != Color.Unspecified -> data.trailingIconTint
        else -> LocalAppColors.current.textSecondary
    }

    Icon(
        modifier = Modifier
            .padding(all = 1.dp)
            .size(size = 24.dp)
            .clickable {
                // Toggle password visibility before notifying the caller
                passwordVisibility.value = !passwordVisibility.value
                onClick()
            }
            .pendoTag(testTag)
            .semantics { this.testTag = testTag },
        tint = trailingIconTint,
        painter = painter,
        contentDescription = ""
    )
}

/**
 * Shows data.label in the colour chosen by the caller, capped at two lines and ending with an
 * ellipsis when longer.
 */
@Composable
private fun LabelContent(
    data: TextFieldConfig,
    labelColor: Color,
    testTag: String,
) {
    val labelText = data.label

    Text(
        modifier = Modifier
            .pendoTag(testTag)
            .semantics { this.testTag = testTag },
        text = labelText,
        color = labelColor,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
}

/**
 * Public entry point: test tags default to values read from string resources and every callback
 * defaults to a no-op, so a display that ignores input needs only a config.
 */
@Composable
fun TextFieldFloatingLabel(
    config: TextFieldConfig,
    containerTestTag: String = stringResource(StringIds.containerTestTag),
    labelTestTag: String = stringResource(StringIds.labelTestTag),
    leadingIconTestTag: String = stringResource(StringIds.leadingIconTestTag),
    trailingIconTestTag: String = stringResource(StringIds.trailingIconTestTag),

    onValueChange: (String) -> Unit = {},
    onFocusChange: (Boolean) -> Unit = {},
    onLeadingIconClick: () -> Unit = {},
    onTrailingIconClick: () -> Unit = {},
) {
    CustomTextFieldFloatingLabel(
        textFieldFloatingLabelData = config,
        containerTestTag = containerTestTag,
        labelTestTag = labelTestTag,
        leadingIconTestTag = leadingIconTestTag,
        trailingIconTestTag = trailingIconTestTag,
        onTextChange = onValueChange,
        onFocusChange = onFocusChange,
        onLeadingIconClick = onLeadingIconClick,
        onTrailingIconClick = onTrailingIconClick,
    )
}

/**
 * Background priority is SKELETON first, then error, then disabled, else default, so a disabled
 * field in error shows backgroundError.
 */
@androidx.compose.runtime.Composable
fun getBgColor(textFieldFloatingLabelData: TextFieldConfig): Color {
    return if (textFieldFloatingLabelData.state == FieldState.SKELETON) {
        LocalAppColors.current.skeleton
    } else {
        if (textFieldFloatingLabelData.isError) {
            LocalAppColors.current.backgroundError
        } else {
            if (textFieldFloatingLabelData.isDisabled) {
                LocalAppColors.current.backgroundDisabled
            } else {
                LocalAppColors.current.backgroundDefault
            }
        }
    }
}

/**
 * Error takes priority over disabled here, while the text colour treats both alike. Example:
 * isError with state FOCUS gives iconError and with ENABLED gives borderError; without an error, a
 * disabled field gives borderDisabled whatever its state.
 */
@androidx.compose.runtime.Composable
fun getBorderColor(textFieldFloatingLabelData: TextFieldConfig): Color {
    return if (textFieldFloatingLabelData.isError) {
        // This when has no else branch, so a new FieldState value must be added here and
        // below.
        when (textFieldFloatingLabelData.state) {
            FieldState.FOCUS -> {
                LocalAppColors.current.iconError
            }
            // HOVER changes the border only when there is no error; in error it shares borderError
            // with ENABLED and FILLED.
            FieldState.ENABLED,
            FieldState.HOVER,
            FieldState.FILLED -> {
                LocalAppColors.current.borderError
            }
            FieldState.SKELETON -> {
                LocalAppColors.current.skeleton
            }
        }
    } else {
        if (textFieldFloatingLabelData.isDisabled) {
            LocalAppColors.current.borderDisabled
        } else {
            // SKELETON keeps the skeleton colour here too, matching the skeleton background from
            // getBgColor.
            when (textFieldFloatingLabelData.state) {
                FieldState.FOCUS -> {
                    LocalAppColors.current.borderFocus
                }
                FieldState.ENABLED,
                FieldState.FILLED -> {
                    LocalAppColors.current.borderDefault
                }
                FieldState.HOVER -> {
                    LocalAppColors.current.borderHover
                }
                FieldState.SKELETON -> {
                    LocalAppColors.current.skeleton
                }
            }
        }
    }
}

/**
 * Only EMAIL and PASSWORD get special keyboards; every other type, including NAME and
 * TEXT_CAPITALIZED, uses KeyboardType.Text.
 */
fun getKeyboardType(textFieldType: TextFieldType): KeyboardType {
    return when (textFieldType) {
        TextFieldType.EMAIL -> KeyboardType.Email
        TextFieldType.PASSWORD -> KeyboardType.Password
        else -> KeyboardType.Text
    }
}
