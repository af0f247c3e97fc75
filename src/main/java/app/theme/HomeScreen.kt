package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * The theme every screen's content is set inside: Material colours for the given mode and the
 * app colours that LocalAppColors hands out. appName names the brand the screen is shown for.
 */
@Composable
fun HomeScreen(appName: String, themeMode: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (themeMode) darkColorScheme() else lightColorScheme()) {
        CompositionLocalProvider(LocalAppColors provides AppColors(), content = content)
    }
}
