/*
 * Maps the screens' section-header arguments onto SectionHeaderDelegate. sectionTitle stands in
 * for an empty title, and description becomes a support line under the subtitle. onActionClick
 * fires from the action label.
 */
package app.compose.section

import androidx.compose.runtime.Composable
import app.button.SectionHeaderDelegate

/** A section header: title, subtitle and description lines, and an optional action label. */
@Composable
fun SectionHeader(
    title: String = "",
    subtitle: String = "",
    onActionClick: () -> Unit = {},
    description: String = "",
    sectionTitle: String = "",
    actionText: String = "",
    headerWeight: HeaderWeight = HeaderWeight.THIN,
    showIcon: Boolean = false,
    showDivider: Boolean = false
) {
    // Only onButtonClick is passed, so onClick and onHeaderClick stay null and a tap on the title
    // row itself does nothing.
    SectionHeaderDelegate(
        title = title.ifEmpty { sectionTitle },
        subtitle = subtitle,
        supportText = description,
        actionLabel = actionText,
        showDivider = showDivider,
        onButtonClick = onActionClick
    )
}
