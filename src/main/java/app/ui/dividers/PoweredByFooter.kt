/*
 * Draws an attribution footer: a logo 160 dp wide stacked above a small text label, with space
 * below. The logo and the label each have their own semantics description and click handler, so
 * taps and accessibility services treat them as two separate targets.
 */
package app.ui.dividers

import com.jalrizo.smarthome.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Attribution logo with a label below it. Both the logo and the label are
 * clickable and carry their own content description.
 */
@Composable
fun PoweredByOkkla(
    labelColor: Color,
    onLogoClick: () -> Unit = {},
    onLabelClick: () -> Unit = {},
    logoContentDescription: String = "",
    labelContentDescription: String = "",
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The contentDescription parameter is null because the description comes from the
        // semantics modifier below. Tint Unspecified keeps the drawable's own colors.
        Icon(
            painter = painterResource(id = R.drawable.powered_by_ookla_logo),
            contentDescription = null,
            modifier = Modifier
                .width(160.dp)
                .semantics(mergeDescendants = false) {
                    // With mergeDescendants set to false, this node stays separate from the label,
                    // so each one keeps its own description.
                    contentDescription = logoContentDescription
                }
                .clickable(onClick = onLogoClick),
            tint = Color.Unspecified,
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = stringResource(R.string.powered_by_ookla),
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    // The semantics modifier comes before clickable, so this description is on the
                    // same element that handles onLabelClick.
                    contentDescription = labelContentDescription
                }
                .clickable(onClick = onLabelClick),
            color = labelColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily(),
        )
        // The 10 dp space at the bottom is inside the Column, so it counts toward the footer's
        // measured height.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
