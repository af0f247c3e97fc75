package topbar

import androidx.compose.runtime.Composable
import app.compose.progress.drawTopBarLogo

/** The progress logo bar; isActionEnabled makes it active. */
@Composable
fun drawCustomTopBarLogo(
    showBackButton: Boolean = false,
    showCloseButton: Boolean = false,
    showMenuButton: Boolean = false,
    isActionEnabled: Boolean = false
) {
    drawTopBarLogo(isEnabled = isActionEnabled)
}
