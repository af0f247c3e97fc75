/*
 * Divider kinds for AppDivider; THIN and PADDED_THIN both draw a 1dp line there.
 */
package divider

enum class DividerType {

    FULL_WIDTH_THICK,
    NONE,
    PADDED_THIN,
    THIN
}
