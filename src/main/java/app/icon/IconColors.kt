/*
 * Pairs an icon id with foreground and background colors; equality compares all three.
 */
package app.icon

import androidx.compose.ui.graphics.Color

data class IconColors(
    val iconId: Int,
    private val fgColor: Color,
    private val bgColor: Color,
) {
    /**
     * Output is labelled Properties, not with the class name.
     */
    override fun toString(): String =
        "Properties(iconId=$iconId, fgColor=$fgColor, bgColor=$bgColor)"
}
