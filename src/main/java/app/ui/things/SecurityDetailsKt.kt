/*
 * Shows one label and value pair as a padded two-line entry followed by a divider, for stacking
 * into a list of additional details.
 */
package app.ui.things

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds
import app.ui.dividers.BandwidthDivider

@Composable
internal fun AdditionalDetailsListView(label: String, value: String) {
    Column(
    ) {
        // Spacing of 15 dp above, 3 dp between label and value and 14 dp below sets the entry
        // height; the divider is unconditional, so the last entry in a list also ends with one.
        Spacer(modifier = Modifier.height(15.dp))
        Text(
            label, modifier = Modifier.padding(horizontal = 16.dp), style = TextStyle(
                color = colorResource(ColorIds.secondaryText),
                fontFamily = appFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = 15.sp
            )
        )
        Spacer(modifier = Modifier.height(3.dp))
        // The value is larger (17 sp) and uses the primary text color, unlike the 15 sp
        // secondary-color label, and has no maxLines, so long values wrap.
        Text(
            value,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = colorResource(ColorIds.primaryText),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily,
        )
        Spacer(modifier = Modifier.height(14.dp))
        BandwidthDivider()
    }
}
