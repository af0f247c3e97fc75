package app.header

import androidx.compose.runtime.Composable
import app.button.SectionHeaderDelegate
import app.ui.dividers2.DividerStyle

/** A section header with its title and, when a divider style is given, a divider above. */
@Composable
fun sectionHeader(
    title: String,
    style: HeaderActionStyle = HeaderActionStyle.NONE,
    showExpand: Boolean = false,
    divider: DividerStyle? = null
) {
    SectionHeaderDelegate(title = title, showDivider = divider != null)
}
