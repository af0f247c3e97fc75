/*
 * Two trailing kinds for an item: ICON or NONE.
 */
package app.compose.listitem

enum class ItemTrailingType {

    ICON,
    NONE
}
