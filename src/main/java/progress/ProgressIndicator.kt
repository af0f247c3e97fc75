package progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.theme.LocalAppColors
import app.ui.modifier.blockInteraction
import com.jalrizo.smarthome.R

/**
 * A spinner, with "Loading" below it where showText is set. isFullscreen spreads it over the whole
 * screen, dimBackground dims what lies under it, and a non-cancelable one takes every tap.
 */
@Composable
fun ProgressIndicator(
    showText: Boolean = false,
    cancelable: Boolean = false,
    dimBackground: Boolean = false,
    isFullscreen: Boolean = false,
) {
    Column(
        modifier = (if (isFullscreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
            .background(if (dimBackground) Color.Black.copy(alpha = 0.4f) else Color.Transparent)
            .blockInteraction(!cancelable),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = LocalAppColors.current.primary)
        if (showText) Text(stringResource(R.string.loading), color = LocalAppColors.current.textPrimary)
    }
}
