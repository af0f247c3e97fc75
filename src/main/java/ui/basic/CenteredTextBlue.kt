/*
 * Shows a label centred horizontally across the full width in a blue text colour by default.
 * Tapping the text runs onClick.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun centeredTextBlue(label: String,color: Color = colorResource(id = ColorIds.blueText),onClick: () -> Unit){

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        val style = TextStyle(
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily()
        )
        // padding comes before clickable, so the tap area is the text alone, without the 1dp
        // padding or the rest of the full-width box.
        Text(label, Modifier.padding(1.dp).clickable( onClick = onClick), style = style)
    }
}
