/*
 * Draws one settings row: a styled title at the start, a switch at the end, and a divider
 * underneath. The checked value goes straight to SwitchButton, and the switch's changes go to the
 * caller through onSelect. When enabled is false, the whole row is drawn at half opacity.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import app.ui.dividers.BandwidthDivider
import resources.ColorIds
import theme.appFontFamily

@Composable
fun ToggleWithText(
    title: String,
    checked: Boolean,
    enabled: Boolean,
    testId: String,
    textTestId: String,
    onSelect: (Boolean) -> Unit
) {
    // Alpha only changes drawing and covers every child, including the divider. The enabled flag
    // is also passed to SwitchButton.
    Column(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.5f)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(5.dp))

        // SpaceBetween keeps the title at the start and the switch at the end. The switch sits
        // 15dp in from the end, and the title is inset 20dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 20.dp)
                    .semantics {
                        // This tag marks only the title. The switch gets testId separately.
                        testTag = textTestId
                    },
                style = TextStyle(
                    color = colorResource(ColorIds.toggleTitle),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily()
                )
            )

            // Keeps an 8dp gap when a long title leaves no spare width.
            Spacer(Modifier.width(8.dp))

            SwitchButton(enabled, checked = checked, onCheckedChange = onSelect, testId = testId)
        }

        // A 5dp gap above and a 7dp gap below frame the row before the divider.
        Spacer(Modifier.height(7.dp))

        BandwidthDivider()
    }
}
