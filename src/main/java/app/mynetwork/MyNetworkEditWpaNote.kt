/*
 * Shows a note about the network's security type, built by putting securityType into the noteText
 * format string. The note is at most two lines and ends in an ellipsis.
 */
package app.mynetwork

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

@Composable
fun WpaNote(
    noteText: String,
    securityType: String
) {
    // noteText is a Java format string, for example "Uses %s" with "WPA3" gives "Uses WPA3". Extra
    // arguments are ignored, but a second placeholder with no argument makes String.format throw.
    val text = String.format(noteText, securityType)
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth(0.97f),
        style = TextStyle(
            color = colorResource(R.color.text_default),
            fontSize = 14.sp,
            fontFamily = appFontFamily
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}
