/*
 * Draws a full-width horizontal rule one dp thick in the app's divider color, adding fillMaxWidth
 * to whatever modifier the caller passes.
 */
package app.ui.dividers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.HorizontalDivider
import resources.ColorIds

@Composable
fun BandwidthDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier.fillMaxWidth(),
        thickness = 1.dp,
        color = colorResource(ColorIds.divider)
    )
}
