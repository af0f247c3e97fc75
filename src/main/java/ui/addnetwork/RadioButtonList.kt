/*
 * Draws one row of a radio-button group: a radio button, a gap and a text label. The row keeps no
 * selection state of its own. The caller passes `selected` and must change it in `onClick`, which
 * receives this row's label whether the user taps the row or the button.
 */
package ui.addnetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

/**
 * `color` sets only the selected dot. The unselected ring and the label text use fixed resource
 * colors. By default `onClick` does nothing and `description` is empty.
 */
@Composable
fun RadioButtonList(
    label: String,
    selected: Boolean,
    onClick: (String) -> Unit = {},
    description: String = "",
    color: Color = colorResource(ColorIds.radioSelected)
) {
    // The semantics modifier gives the whole row `description` as its content description, and
    // `clickable` lets the user tap anywhere across the full width.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 2.dp)
            .semantics { contentDescription = description }
            .clickable { onClick(label) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button passes `label` to `onClick` just as the row does, so the caller gets the same
        // value from either tap.
        RadioButton(
            selected = selected,
            onClick = { onClick(label) },
            colors = RadioButtonDefaults.colors(
                selectedColor = color,
                unselectedColor = colorResource(ColorIds.radioUnselected)
            )
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The label is drawn at 17 sp in the app font.
        Text(
            text = label,
            color = colorResource(ColorIds.labelText),
            fontSize = 17.sp,
            fontFamily = appFontFamily(),
        )
    }
}
