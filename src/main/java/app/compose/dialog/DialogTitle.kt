/*
 * Draws a dialog heading as full-width, center-aligned text, taking its color from the current app
 * color scheme and its size, weight and font from app theme values.
 */
package app.compose.dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.LocalAppColors
import app.theme.AppDimens as ThemeTokens
import theme.appFontFamily as titleFontFamily

/**
 * ThemeTokens here is the alias for AppDimens, not app.theme.ThemeTokens. The title size and
 * weight therefore come from AppDimens.
 */
@Composable
fun DialogTitle(label: String) {
    Text(
        label,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        color = LocalAppColors.current.titleTextColor,
        fontSize = ThemeTokens.titleFontSize,
        fontFamily = titleFontFamily,
        fontWeight = FontWeight(ThemeTokens.titleFontWeight),
        textAlign = TextAlign.Center
    )
}
