/*
 * Draws a read-only selector field with its popup menu. The field keeps its own expanded flag, so
 * the caller supplies only the text, the state and the options. A tap sets the flag and the
 * DropdownMenu shows the options while it is set. Choosing an enabled option clears the flag and
 * then calls onOptionSelected, while dismissing the menu only clears it. The string variant wraps
 * each string in a selectable option and hands back only the chosen text.
 */
package floatingdropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * A bordered field with a small label above the selected text; a tap opens the list of options
 * below it. DISABLE and SKELETON fields do not open, ERROR only changes the border.
 */
object FloatingDropDownLabel {

    @Composable
    fun floatingDropDown(
        text: String,
        label: String,
        state: DropDownState,
        options: List<FloatingDropDownOption>,
        textColor: Color = LocalAppColors.current.textPrimary,
        onOptionSelected: (FloatingDropDownOption) -> Unit = {},
    ) {
        val colors = LocalAppColors.current
        // This flag is kept with remember, so it lasts while this call stays in the composition
        // and is not reset when text or state change. A field switched to DISABLE while open stays
        // open until it is dismissed.
        var expanded by remember { mutableStateOf(false) }
        // Only this flag gates the tap, so FILLED, HOVER, FOCUS and ERROR fields all open.
        val enabled = state != DropDownState.DISABLE && state != DropDownState.SKELETON

        Box {
            // The border thickens to 2dp while focused or open. FILLED has no colour case of its
            // own and takes the default border.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .border(
                        width = if (state == DropDownState.FOCUS || expanded) 2.dp else 1.dp,
                        color = when (state) {
                            DropDownState.ERROR -> colors.borderError
                            DropDownState.DISABLE -> colors.borderDisabled
                            DropDownState.FOCUS -> colors.borderFocus
                            DropDownState.HOVER -> colors.borderHover
                            DropDownState.SKELETON -> colors.skeleton
                            else -> colors.borderDefault
                        },
                        shape = RoundedCornerShape(8.dp)
                    )
                    .background(
                        color = when (state) {
                            DropDownState.DISABLE -> colors.backgroundDisabled
                            DropDownState.SKELETON -> colors.skeleton
                            else -> colors.backgroundDefault
                        },
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable(enabled = enabled) { expanded = true }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The skeleton keeps only the empty bordered row.
                if (state == DropDownState.SKELETON) return@Row

                // The label column takes all the width left over after the arrow, so a long text
                // does not push the arrow off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = label,
                        style = TextStyle(
                            color = colors.textSecondary,
                            fontSize = AppDimens.captionFontSize,
                            fontFamily = AppDimens.fontFamily,
                        )
                    )
                    // An empty text shows the label alone, with no second line.
                    if (text.isNotEmpty()) {
                        Text(
                            text = text,
                            style = TextStyle(
                                color = if (enabled) textColor else colors.textTertiary,
                                fontSize = AppDimens.bodyFontSize,
                                fontFamily = AppDimens.fontFamily,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                            )
                        )
                    }
                }
                // The arrow has no content description and dims together with the text when the
                // field is disabled.
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    tint = if (enabled) colors.textSecondary else colors.textTertiary
                )
            }

            // The menu sits in the same Box as the row, so it opens anchored to the field.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Options keep their list order. An unselectable option is drawn in the tertiary
                // colour and, being disabled, never reaches onOptionSelected.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.text,
                                color = if (option.selectable) textColor else colors.textTertiary
                            )
                        },
                        enabled = option.selectable,
                        onClick = {
                            expanded = false
                            onOptionSelected(option)
                        }
                    )
                }
            }
        }
    }

    @Composable
    fun floatingStringDropDown(
        text: String,
        label: String,
        state: DropDownState,
        options: List<String>,
        textColor: Color = LocalAppColors.current.textPrimary,
        onOptionSelected: (String) -> Unit = {},
    ) {
        // Every string becomes a selectable option, so this variant cannot dim entries. Duplicate
        // strings stay as separate rows and report the same text.
        floatingDropDown(
            text = text,
            label = label,
            state = state,
            options = options.map { FloatingDropDownOption(it) },
            textColor = textColor,
            onOptionSelected = { onOptionSelected(it.text) }
        )
    }
}
