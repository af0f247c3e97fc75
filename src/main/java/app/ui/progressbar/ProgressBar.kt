package app.ui.progressbar

import androidx.compose.runtime.Composable
import app.compose.progress.drawTopBarLogo

/** The progress bar over a screen; it runs while isActive is set. */
@Composable
fun ProgressBar(
    showLabel: Boolean = false,
    showPercentage: Boolean = false,
    isCancelable: Boolean = false,
    isActive: Boolean = false
) {
    drawTopBarLogo(isEnabled = isActive)
}
