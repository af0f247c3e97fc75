package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * The theme every screen's content is set inside: Material colours for the theme mode and the
 * app colours that LocalAppColors hands out. appName names the brand the screen is shown for.
 * themeMode 1 is light and 2 dark; any other mode follows the system.
 */
@Composable
fun HomeScreen(appName: String, themeMode: Int, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        CompositionLocalProvider(LocalAppColors provides AppColors(), content = content)
    }
}
