/*
 * Single-value enum; ICON is a header's only trailing option.
 */
package app.ui.header

enum class HeaderTrailingType {

    ICON
}
