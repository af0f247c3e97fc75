/*
 * Shows a label as one left-aligned, vertically centred line inside a fixed-height, full-width bar
 * filled with the shortcut background color.
 */
package app.mynetwork

import resources.ColorIds
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as defaultFontFamily

@Composable
fun ShortsCutText(label:String){
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Background is applied before padding, so the color fills the whole 60dp bar while the
        // text is inset 16dp on every side. That leaves 60 − 32 = 28dp of height for the text, and
        // a longer label gets no more room because the height is fixed.
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .height(60.dp)
                .background(color = colorResource(id = ColorIds.shortcutBackground))
                .padding(16.dp),
            Alignment.CenterStart
        ) {
            // Only size and font family are set, so the text color comes from the surrounding
            // content-color defaults.
            Text(
                text = label,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = defaultFontFamily(),
                ),
            )
        }
    }
}
