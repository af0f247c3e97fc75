/*
 * A single-constant enum, the trailing-type parameter of the checkable ListItem.
 */
package app.compose.listitem

enum class ListItemTrailingType {

    CHECKBOX
}
