/*
 * HorizontalDividers draws THIN the same as FULL_WIDTH_THIN: 1dp, full width.
 */
package app.ui.dividers2

enum class DividerStyle {

    FULL_WIDTH_THIN,
    PADDED_THIN,
    FULL_WIDTH_THICK,
    THIN
}
