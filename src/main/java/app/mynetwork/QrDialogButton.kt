/*
 * Draws a filled, full-width button with rounded corners, at least 43 dp tall, that runs onClick
 * when tapped, with a centered label in white.
 */
package app.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as defaultFontFamily

/**
 * Filled full-width button of the QR dialog; backgroundColor is an ARGB Long.
 */
@Composable
fun QrDialogButton(
    backgroundColor: Long,
    text: String,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The clip is applied before the background, so the fill itself has the rounded corners and
    // the ripple stays inside them. The contentDescription is set on the clickable box itself, not
    // on the Text.
    Box(
        modifier = Modifier
            .heightIn(min = 43.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(3.dp))
            .background(Color(backgroundColor))
            .clickable(onClick = onClick)
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        // The label is always white whatever backgroundColor is, so the color passed in must
        // contrast with white for the text to be readable.
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = defaultFontFamily(),
            ),
        )
    }
}
