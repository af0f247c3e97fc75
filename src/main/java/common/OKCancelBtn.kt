/*
 * Draws a full-width row of two labels in one colour and style, with the whole row as a single tap
 * target.
 */
package common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Full-width row with a label at each end; a tap anywhere on it calls onClick.
 */
@Composable
fun OKCancelBtn(
    color: Color,
    leftText: String,
    rightText: String,
    onClick: () -> Unit
) {
    // Built once per call and shared, so both labels always match in colour and weight.
    val style = TextStyle(color = color, fontSize = 17.sp, fontWeight = FontWeight.Medium, fontFamily = appFontFamily())
    // clickable sits on the row, so a tap is not told apart by label; heightIn keeps the row at
    // least 43dp tall.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 43.dp).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = leftText, style = style)
        Text(text = rightText, style = style)
    }
}
