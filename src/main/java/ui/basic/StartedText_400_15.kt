/*
 * Shows a block of description text across the full width, aligned to the start. It uses a 15sp
 * normal-weight style and keeps 18dp of space on the left and right.
 */
package ui.basic

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun StartedText_400_15(description: String){

    val style = TextStyle(
        color = colorResource(id = ColorIds.startedText),
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily()
    )
    // The 18dp start and end padding matches the caption inset used in CaptionWithRightArrow, so
    // text in both lines up.
    val constraint = Modifier
        .fillMaxWidth()
        .padding(start = 18.dp, top = 0.dp, bottom = 0.dp, end = 18.dp)

    Text(description,constraint, textAlign = TextAlign.Start, style = style)

}
