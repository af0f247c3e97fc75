package app.model2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tile of the shortcut grid: its label and icon, and the name handed back when it is tapped.
 */
data class ShortcutItem(
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    val name: String
)
