/*
 * Holds one popup row's data: optional icon, label, and icon tint.
 */
package app.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

data class PopupMenuItem(
    val icon: Painter?,
    val label: String,
    val iconTint: Color = Color.Unspecified
)
