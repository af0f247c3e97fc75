package badge

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.layout.Box
import app.icon.StatusBadge
import notifications.BadgeSize

/** A filled status pill; iconOnly leaves out the text, which then only describes the pill. */
@Composable
fun Badge(
    pill: BadgePill,
    size: BadgeSize,
    iconOnly: Boolean = false,
    contentDescription: String = ""
) {
    Box(modifier = Modifier.semantics { this.contentDescription = contentDescription }) {
        StatusBadge(status = pill, size = size, highContrast = true, count = if (iconOnly) "" else contentDescription)
    }
}
