package app.icon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

enum class StatusBadge {

    SUCCESS
}

/**
 * A small pill that shows a count or a short text in the colour of its status (the entry name of
 * the caller's status enum: ERROR, WARNING or SUCCESS). High contrast fills the pill and writes in
 * white; otherwise the pill is light and the text takes the status colour. TINY pills are smaller.
 */
@Composable
fun StatusBadge(
    status: Enum<*>,
    size: Enum<*>,
    highContrast: Boolean = false,
    count: String = ""
) {
    val color = when (status.name) {
        "ERROR" -> Color(0xFFD32F2F)
        "WARNING" -> Color(0xFFF9A825)
        else -> Color(0xFF2E7D32)
    }
    val tiny = size.name == "TINY"
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = if (tiny) 16.dp else 20.dp, minHeight = if (tiny) 16.dp else 20.dp)
            .background(if (highContrast) color else color.copy(alpha = 0.15f), RoundedCornerShape(50))
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = count, color = if (highContrast) Color.White else color, fontSize = if (tiny) 10.sp else 12.sp)
    }
}
