/*
 * Draws a settings row: a title with a subtitle under it at the left, a SwitchButton at the right,
 * and a divider below. The composable keeps no state of its own. It reads checked and enabled and
 * passes onSelect straight through to SwitchButton as its onCheckedChange. When enabled is false,
 * the whole column is drawn at half opacity and enabled is also forwarded to the switch. The
 * subtitle colour follows checked.
 */
package ui.addnetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * Composable function to display a status view with enable/disable controls.
 *
 * @param title The main title of the status view.
 * @param subtitle The subtitle of the status view.
 * @param checked Whether the switch is checked.
 * @param enabled Whether the container is enabled.
 * @param switchText Text passed to the switch.
 * @param onSelect Callback when the switch state changes.
 */
@Composable
fun EnableDisableStatusView(
	title: String,
	subtitle: String,
	checked: Boolean,
	enabled: Boolean,
	switchText: String = "",
	onSelect: (Boolean) -> Unit
) {

    // The alpha is set once on the outer Column, so the title, subtitle, switch and divider all
    // fade together. For example, enabled=false gives 0.5f and enabled=true gives 1f.
    val alpha = if (enabled) 1f else 0.5f

    // The alpha comes before fillMaxWidth in the chain. Both apply to the same column, so the
    // column is dimmed and spans the full width.
    Column(
        modifier = Modifier
            .alpha(alpha)
            .fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.height(5.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The inner Column has no modifier, so it is only as wide as its text. The 8dp spacer
            // after it keeps a gap before the switch.
            Column() {
                Text(
                    text = title,
                    style = TextStyle(
                        color = colorResource(R.color.primary_text),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    )
                )

                Spacer(modifier = Modifier.height(5.dp))

                // The subtitle colour is chosen from checked. For example, checked=true draws it
                // in active_text and checked=false draws it in inactive_text.
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = colorResource(if (checked) R.color.active_text else R.color.inactive_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    )
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // switchText is passed by position after the named arguments, so it must stay in the
            // fourth parameter slot of SwitchButton.
            SwitchButton(
                enabled = enabled,
                checked = checked,
                onCheckedChange = onSelect,
                switchText
            )
        }

        Spacer(modifier = Modifier.height(7.dp))

        // The divider has no alpha of its own and is dimmed only through the parent column.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.divider)
        )
    }
}
