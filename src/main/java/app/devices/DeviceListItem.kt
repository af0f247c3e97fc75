/*
 * Draws one device row in Compose as a full-width row padded 16 dp at the sides and 12 dp top and
 * bottom, with its children centred vertically. The title, and the subtitle when there is one,
 * stack at the start, and the trailing text sits at the end.
 */
package app.devices

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A device row: title and subtitle at the start, the trailing text at the end. */
@Composable
fun DeviceListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String = "",
    trailing: String = ""
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the column take all the width the trailing text leaves, which pushes that
        // text to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, fontSize = 16.sp)
            // An empty subtitle, the default, adds no second line, so a title-only row stays
            // shorter.
            if (subtitle.isNotEmpty()) {
                Text(text = subtitle, fontSize = 14.sp)
            }
        }
        // Always drawn, even when the text is empty as it is by default.
        Text(text = trailing, fontSize = 14.sp)
    }
}
