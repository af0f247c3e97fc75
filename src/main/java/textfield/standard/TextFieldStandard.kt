/*
 * Draws a single bordered, rounded row from a TextFieldStandardData. The row holds an optional
 * leading icon, a borderless TextField and an optional trailing icon. data.state decides the
 * border, fill, text colour and whether the inner field is enabled. SKELETON stops after the empty
 * row. Colours come from LocalAppColors, so the field follows the enclosing app theme.
 */
package textfield.standard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag
import textfield.TextFieldType

/**
 * A bordered field that shows data.content. It is read-only unless the data is editable and
 * ENABLED; a PASSWORD field stays masked until passwordVisibleAndInvisible is set.
 */
@Composable
fun TextFieldStandard(
    data: TextFieldStandardData,
    onTrailingIconClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Only ENABLED counts as enabled; DISABLED and SKELETON both get the disabled border colour.
    val isEnabled = data.state == TextFieldState.ENABLED
    // Computed once and reused for the text style and for all three text colour slots, so focus
    // never changes the text colour.
    val textColor = if (isEnabled) colors.textPrimary else colors.textTertiary

    // The row's clickable runs onClick in every state, even DISABLED and SKELETON, because it does
    // not check state. heightIn keeps 48dp even for an empty skeleton row. The pendoTag and the
    // testTag share one id.
    Row(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = if (isEnabled) colors.borderDefault else colors.borderDisabled,
                shape = RoundedCornerShape(8.dp)
            )
            .background(
                color = when (data.state) {
                    // This when has no else, so it must cover every TextFieldState; adding a value
                    // to that enum fails compilation here until it gets a background.
                    TextFieldState.ENABLED -> colors.backgroundDefault
                    TextFieldState.DISABLED -> colors.backgroundDisabled
                    TextFieldState.SKELETON -> colors.skeleton
                },
                shape = RoundedCornerShape(8.dp)
            )
            .heightIn(min = 48.dp)
            .clickable { onClick() }
            .pendoTag(data.testFieldStandardLayTestId)
            .semantics { testTag = data.testFieldStandardLayTestId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The skeleton keeps only the empty bordered row.
        if (data.state == TextFieldState.SKELETON) return@Row

        // The tint falls back to textSecondary while leadingIconTint is left Unspecified; the 12dp
        // start padding keeps the icon off the rounded border.
        if (data.hasLeadingIcon) {
            Icon(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(24.dp)
                    .semantics { testTag = data.testFieldStandardLeadingIconTestId },
                painter = painterResource(id = data.drawableLeadingIcon),
                tint = if (data.leadingIconTint != Color.Unspecified) data.leadingIconTint else colors.textSecondary,
                contentDescription = ""
            )
        }

        // weight(1f) gives the field the width between the icons. readOnly is set unless the data
        // is editable and the state is ENABLED; for example, editable with DISABLED is both
        // disabled and read-only. The container and indicator colours are transparent, so the
        // row's own border and fill are the only frame shown. PASSWORD with
        // passwordVisibleAndInvisible false gets dots; every other case shows plain text.
        TextField(
            modifier = Modifier.weight(1f),
            value = data.content,
            onValueChange = {},
            enabled = isEnabled,
            readOnly = !data.editable || !isEnabled,
            singleLine = true,
            textStyle = TextStyle(
                color = textColor,
                fontSize = AppDimens.bodyFontSize,
                fontFamily = AppDimens.fontFamily,
                fontWeight = FontWeight(AppDimens.fontWeight),
            ),
            label = if (data.label.isNotEmpty()) {
                {
                    // Built only for a non-empty label; with an empty label the field gets null,
                    // so no label slot is laid out.
                    Text(
                        modifier = Modifier.semantics { testTag = data.testFieldStandardLabelTestId },
                        text = data.label,
                        color = colors.textSecondary,
                    )
                }
            } else null,
            visualTransformation = if (
                data.textFieldType == TextFieldType.PASSWORD && !data.passwordVisibleAndInvisible
            ) PasswordVisualTransformation() else VisualTransformation.None,
            colors = TextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                disabledTextColor = textColor,
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = colors.accent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
            )
        )

        // The trailing icon has its own clickable, so a tap on it runs onTrailingIconClick rather
        // than the row's onClick. Its tint falls back to textSecondary like the leading icon's.
        if (data.hasTrailingIcon) {
            Icon(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(24.dp)
                    .clickable { onTrailingIconClick() }
                    .semantics { testTag = data.testFieldStandardTrailIconTestId },
                painter = painterResource(id = data.drawableTrailingIcon),
                tint = if (data.trailingIconTint != Color.Unspecified) data.trailingIconTint else colors.textSecondary,
                contentDescription = ""
            )
        }
    }
}
