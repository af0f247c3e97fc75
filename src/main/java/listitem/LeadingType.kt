/*
 * As a row's leading kind, TEXT shows initials and the ICON kinds show the leading icon.
 */
package listitem

enum class LeadingType {

    TEXT,
    ICON,
    ICON_CONTAINER
}
