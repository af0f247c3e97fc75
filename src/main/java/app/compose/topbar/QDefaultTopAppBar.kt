package app.compose.topbar

import androidx.compose.runtime.Composable
import app.compose.progress.drawTopBarLogo

/** The progress logo bar of the default top bar; showLogo makes it run. */
@Composable
fun QDefaultTopAppBar(
    showBackButton: Boolean = false,
    showTitle: Boolean = false,
    showActions: Boolean = false,
    showLogo: Boolean = false
) {
    drawTopBarLogo(showLogo = showLogo)
}
