/*
 * Draws a full-width row that centres a tinted icon and a bold label together, so the pair sits in
 * the middle of the available width whatever the label's length.
 */
package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.R
import theme.appFontFamily

@Composable
fun centerTextWithIcon(label: String) {
    // The full-width Box supplies the space to centre in. The inner Row only wraps its content, so
    // Alignment.Center places the icon and text as one group instead of stretching them.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative: contentDescription is null, so accessibility services skip
            // it and only the label is announced.
            Icon(
                painter = painterResource(R.drawable.ic_label),
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = colorResource(R.color.accent)
            )
            // With this fixed gap, the group's width is the 30dp icon, plus 10dp, plus the
            // measured label width.
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = label,
                style = TextStyle(
                    color = colorResource(R.color.label_text),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily
                )
            )
        }
    }
}
