package tabbar

import androidx.annotation.DrawableRes
import ui.navbar.labelled.Badge

/**
 * Every field takes part in the generated equals and copy.
 */
data class TabModel(
    val label: String,
    val isActive: Boolean,
    val badge: Badge = Badge.NONE,
    @DrawableRes val icon: Int, // Resource ID for the icon
    @DrawableRes val activeIcon: Int, // Resource ID for the active icon
    val activityName: String,
)
