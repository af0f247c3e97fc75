package topbar

import androidx.compose.runtime.Composable
import app.compose.progress.drawTopBarLogo

/** The progress logo bar over a sheet; isExpanded makes it run. */
@Composable
fun SheetTopBar(
    showTitle: Boolean = false,
    showSubtitle: Boolean = false,
    showClose: Boolean = false,
    isExpanded: Boolean = false
) {
    drawTopBarLogo(isEnabled = isExpanded)
}
