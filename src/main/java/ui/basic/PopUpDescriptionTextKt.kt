/*
 * Draws popup body text in 15sp with the toolkit's popup description colour, and passes no
 * modifier, so the parent decides width and placement.
 */
package ui.basic

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

@Composable
fun popUpDescriptionText(
    label: String
) {
    Text(
        text = label,
        style = TextStyle(
            color = colorResource(R.color.popup_description_color),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily(),
            textAlign = TextAlign.Center
        )
    )
}
