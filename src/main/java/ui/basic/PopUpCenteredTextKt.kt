/*
 * Draws a popup title: one string in 20sp text, coloured from the toolkit's popup title colour
 * resource and centred in a full-width box.
 */
package ui.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

@Composable
fun popUpCenteredText(
    label: String
) {
    // Centring comes from the Box's contentAlignment, not from the text style, so a label wider
    // than the box wraps with the default start alignment.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            modifier = Modifier
                .padding(1.dp),
            style = TextStyle(
                color = colorResource(R.color.popup_title_color),
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
        )
    }
}
