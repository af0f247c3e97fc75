/*
 * Draws one full-width settings row whose text column shrinks around a trailing switch. The caller
 * owns the switch state: the row shows isChecked and only reports toggles.
 */
package settingsrow

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A settings row: title and subtitle with a switch at the end. */
@Composable
fun SettingsRowItem(
    title: String,
    subtitle: String = "",
    iconType: Enum<*>? = null,
    isChecked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width the switch leaves, so a long title wraps
        // instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, fontSize = 16.sp)
            // An empty subtitle, the default, drops the second line, so the row is shorter instead
            // of holding a blank line.
            if (subtitle.isNotEmpty()) {
                Text(text = subtitle, fontSize = 14.sp)
            }
        }
        // The switch flips only when the caller passes a new isChecked; with the default no-op
        // callback it never moves.
        Switch(checked = isChecked, onCheckedChange = onCheckedChange)
    }
}
