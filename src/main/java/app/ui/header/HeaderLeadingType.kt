/*
 * Single-value enum; ICON is a header's only leading option.
 */
package app.ui.header

enum class HeaderLeadingType {

    ICON
}
