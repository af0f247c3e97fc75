/*
 * Groups a section header's settings: three icon slots with menu flags, three left link buttons, a
 * title icon by drawable id or URL, and an optional right icon with click handler and tint.
 */
package app.button

import com.jalrizo.smarthome.R
import androidx.compose.ui.graphics.Color

data class SectionHeaderButtonData(
    val icon1: Int = DEFAULT_ICON,
    val icon2: Int = DEFAULT_ICON,
    val icon3: Int = DEFAULT_ICON,
    val leftButton1: LinkButtonData = LinkButtonData(),
    val leftButton2: LinkButtonData = LinkButtonData(),
    val leftButton3: LinkButtonData = LinkButtonData(),
    val titleIcon: Int = R.drawable.ic_section_title,
    val titleIconUrl: String = "",
    val menuIcon1Status: Boolean = true,
    val menuIcon2Status: Boolean = true,
    val menuIcon3Status: Boolean = true,
    val iconRight: Boolean = false,
    val iconRightClick: () -> Unit = {},
    val rightIcon: Int = DEFAULT_ICON,
    val iconRightColor: Color = Color.Unspecified,
) {
    /** One header icon (the button's or the menu's), left out when showIcon is false. */
    constructor(icon: Int, showIcon: Boolean = true) : this(icon1 = if (showIcon) icon else DEFAULT_ICON)

    companion object {
        // Zero stands for no drawable; the secondary constructor stores it in icon1 when showIcon
        // is false.
        internal const val DEFAULT_ICON = 0 // drawable id = 0
    }
}
