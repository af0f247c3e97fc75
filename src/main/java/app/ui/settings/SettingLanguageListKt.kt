/*
 * A settings row that lets the user pick one language option. It draws a radio button beside a
 * title and a smaller subtitle stacked above it, then a full-width divider. The row keeps no
 * selection state of its own. The caller passes `selected` and must update it inside `onSelect`.
 * Tapping anywhere on the row and tapping the radio button both call the same `onSelect`.
 */
package app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import resources.ColorIds
import theme.appFontFamily

@Composable
fun SettingLanguageList(
    selectedColor: Color,
    title: String,
    subtitle: String,
    selected: Boolean,
    testTag: String,
    onSelect: () -> Unit,
) {
    // The click area spans the full width and at least 70dp of height. The test tag sits on this
    // clickable Row, so UI tests that look up `testTag` reach the tappable element.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 70.dp)
            .clickable { onSelect() }.testTag(testTag),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // `RadioButtonDefaults.colors` takes the selected colour and then the unselected colour by
        // position, so the button shows `selectedColor` when selected and gray otherwise.
        RadioButton(
            selected = selected,
            onClick = onSelect,
            colors = RadioButtonDefaults.colors(selectedColor, Color.Gray)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The title and subtitle are stacked top-down with a 4dp gap. The Row's vertical centering
        // keeps this block centred against the radio button.
        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = title,
                color = colorResource(id = ColorIds.textPrimary),
                fontSize = 17.sp,
                fontFamily = appFontFamily(),
                fontWeight = FontWeight.Normal,
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = subtitle,
                color = colorResource(id = ColorIds.textSecondary),
                fontSize = 15.sp,
                fontFamily = appFontFamily(),
                fontWeight = FontWeight.Normal,
            )
        }
    }
    // The divider is a sibling of the Row, not a child. The function therefore emits two elements,
    // and where the divider lands depends on the caller's enclosing layout.
    Divider(
        modifier = Modifier.fillMaxWidth().width(1.dp),
        color = colorResource(id = ColorIds.divider)
    )

}
