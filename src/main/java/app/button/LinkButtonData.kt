/*
 * Describes one link-style button as an immutable value; with every default it is hidden, has an
 * empty label, no icon placement, text hierarchy, enabled state and an unspecified trailing tint.
 */
package app.button

import com.jalrizo.smarthome.R
import androidx.compose.ui.graphics.Color
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState

data class LinkButtonData(
    val showButton: Boolean = false,
    val trailIcon: Int = R.drawable.ic_link_trail,
    val leadingIcon: Int = R.drawable.ic_link_leading,
    val label: String = "",
    val hasIcon: ButtonIcon = ButtonIcon.NONE,
    val hierarchy: ButtonHierarchy = ButtonHierarchy.TEXT,
    val state: ButtonState = ButtonState.ENABLED,
    val trailIconTintColor: Color = Color.Unspecified
)
