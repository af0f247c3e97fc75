/*
 * Renders a single selectable option as one row: a radio button followed by its label, placed
 * inside a top-aligned column. The row keeps no selection state of its own. The button shows as
 * selected only when the caller's selectedOption equals this row's string. Tapping reports that
 * string through onOptionSelected, and the caller must pass the new choice back in.
 */
package onboard2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * options is one label string, not a list. It is both the text shown and the value reported on
 * tap. A null selectedOption leaves the button unselected, since a non-null String never equals
 * null.
 */
@Composable
fun RadioButtonList(
    color: Color,
    options: String,
    selectedOption: String?,
    onOptionSelected: (String) -> Unit
) {
    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered so that the same interaction source survives recompositions of this column.
        val interactionSource = remember {
            MutableInteractionSource()
        }

        // The whole row is clickable, so tapping the label also selects the option. indication =
        // null suppresses the ripple. The RadioButton's own onClick reports the same string, so
        // either tap target yields the same value.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onOptionSelected(options) }
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = options == selectedOption,
                onClick = { onOptionSelected(options) },
                colors = RadioButtonColors(
                    color,
                    unselectedColor = colorResource(R.color.radio_unselected),
                    disabledSelectedColor = color,
                    disabledUnselectedColor = colorResource(R.color.radio_unselected)
                )
            )
            // The label takes its color from the option_text resource, not from color, so only the
            // button carries the accent.
            Text(
                text = options,
                style = TextStyle(
                    color = colorResource(R.color.option_text),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
                )
            )
        }
    }
}
