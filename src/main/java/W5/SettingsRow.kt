/*
 * Draws one settings row as a full-width column: an inner row holds the bold title and an optional
 * subtitle, with an optional switch at the end, and a divider may follow below it. Colours come
 * from the LocalAppColors composition local, and padding, font sizes and font family come from
 * AppDimens. The switch keeps no state of its own: it shows checked as the caller passes it and
 * sends each toggle to onCheckedChange, so the caller must pass the new value back for the switch
 * to move.
 */
package W5

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import I5.LabelStyle
import app.theme.AppDimens
import app.theme.LocalAppColors

/** What a settings row is; BUTTON is a titled row without a control of its own. */
enum class RowType {
    BUTTON
}

/**
 * A settings row: title, then the subtitle when there is one; a switch at the end when hasSwitch.
 * A divider follows unless divider is NONE.
 */
@Composable
fun SettingsRow(
    title: String,
    subtitle: String = "",
    rowType: RowType = RowType.BUTTON,
    hasSwitch: Boolean = false,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    divider: RowDivider = RowDivider.NONE,
    labelStyle: LabelStyle = LabelStyle.TEXT,
) {
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth()) {
        // The 52 dp is a floor, not a fixed height: a row with only a title is still 52 dp tall,
        // and a title with a subtitle grows past it when the two lines need more room.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 52.dp)
                .padding(horizontal = AppDimens.horizontalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the switch does not take, so a long
            // title wraps instead of pushing the switch off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = TextStyle(color = colors.textPrimary, fontSize = AppDimens.bodyFontSize, fontWeight = FontWeight.Bold, fontFamily = AppDimens.fontFamily)
                )
                // An empty subtitle, which is the default, draws no second line at all, not an
                // empty line.
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        style = TextStyle(color = colors.textSecondary, fontSize = AppDimens.captionFontSize, fontFamily = AppDimens.fontFamily)
                    )
                }
            }
            if (hasSwitch) {
                Switch(checked = checked, onCheckedChange = onCheckedChange)
            }
        }
        // Any divider value other than NONE draws a full-width line in colors.divider under the
        // row.
        if (divider != RowDivider.NONE) {
            HorizontalDivider(color = colors.divider)
        }
    }
}
