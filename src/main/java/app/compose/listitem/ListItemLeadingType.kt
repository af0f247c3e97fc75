/*
 * A single-constant enum, the leading-type parameter of the checkable ListItem.
 */
package app.compose.listitem

enum class ListItemLeadingType {

    ICON_CONTAINER
}
