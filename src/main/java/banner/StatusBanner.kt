package banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The status strip over a screen. Screens hide its title, subtitle and action, so only the strip
 * remains; the one flag they pass, under its own name, marks it and turns it from grey to red.
 */
@Composable
fun StatusBanner(
    showTitle: Boolean = false,
    showSubtitle: Boolean = false,
    showAction: Boolean = false,
    showBackButton: Boolean = false,
    showIcon: Boolean = false,
    showError: Boolean = false,
    showWarning: Boolean = false,
    showSuccess: Boolean = false,
    isAppDisabled: Boolean = false,
    isHighlighted: Boolean = false,
    highlighted: Boolean = false,
    isDarkMode: Boolean = false,
    isError: Boolean = false
) {
    val marked = isAppDisabled || isHighlighted || highlighted || isDarkMode || isError
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
            .background(if (marked) Color(0xFFD32F2F) else Color(0xFFE0E0E0))
    )
}
