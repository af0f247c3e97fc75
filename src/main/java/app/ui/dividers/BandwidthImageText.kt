/*
 * Renders a white 24dp icon, an 8dp gap and a white semibold 15sp label as three sibling elements
 * with no wrapping container, so the caller's layout scope, such as a button's row, decides how
 * they are arranged.
 */
package app.ui.dividers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppDimens as AppFonts

/**
 * Composable: image followed by text, emitted into the caller's layout.
 */
@Composable
fun BandwidthImageText(label: String, drawableId: Int) {
    val painter = painterResource(drawableId)

    // The icon has no content description, so the label is the only text that accessibility
    // services read here.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )

    Spacer(modifier = Modifier.width(8.dp))

    Text(
        text = label,
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppFonts.fontFamily
    )
}
