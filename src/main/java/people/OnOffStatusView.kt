/*
 * Renders a settings-style row with a title and subtitle stacked on the left and a SwitchButton on
 * the right, framed by 5dp space above and 7dp below. The function keeps no state of its own: the
 * caller supplies `checked` and `enabled`, and toggles are reported through `onSelect`. The three
 * test IDs tag the title text, the subtitle text and the switch, so UI tests can find each one
 * separately.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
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
import theme.appFontFamily
import resources.ColorIds

@Composable
fun showOnOffStatus(
    title: String,
    subtitle: String,
    checked: Boolean,
    enabled: Boolean,
    internetAccessTestId: String,
    statusTestId: String,
    testId: String,
    onSelect: (Boolean) -> Unit,
) {
    // The alpha is applied to the whole outer Column, so a disabled row dims its title, subtitle
    // and switch together at 0.5 opacity. Alpha only changes how the row is drawn and does not
    // block touches, so any disabling of input depends on `enabled` being passed to SwitchButton.
    Column(
        modifier =
            Modifier.alpha(
                if (enabled) {
                    1.0f
                } else {
                    0.5f
                },
            ).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(5.dp))
        // SpaceBetween pushes the text column to the start and the switch to the end of the
        // full-width row, and CenterVertically lines the switch up with the middle of the two text
        // lines.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    modifier =
                        Modifier.semantics(mergeDescendants = false) {
                            // With `mergeDescendants = false`, the tag stays on this Text node
                            // alone and is not merged with its siblings.
                            testTag = internetAccessTestId
                        },
                    style =
                        TextStyle(
                            color = colorResource(id = ColorIds.titleText),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = appFontFamily(),
                        ),
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = subtitle,
                    modifier =
                        Modifier.semantics(mergeDescendants = false) {
                            testTag = statusTestId
                        },
                    style =
                        TextStyle(
                            color = colorResource(id = ColorIds.subtitleText),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = appFontFamily(),
                        ),
                )
            }
            // Keeps at least an 8dp gap between the text and the switch when the title or subtitle
            // is long enough to fill the row.
            Spacer(modifier = Modifier.width(8.dp))
            // `checked` and `onSelect` are passed through unchanged, so the switch shows a new
            // value only after the caller recomposes this row with an updated `checked`.
            SwitchButton(
                enabled = enabled,
                checked = checked,
                onCheckedChange = onSelect,
                testId = testId,
            )
        }
        Spacer(modifier = Modifier.height(7.dp))
    }
}
