/*
 * ButtonListItem draws its end button only for BUTTON, never for ICON.
 */
package app.compose.listitem

enum class ListItemAccessory {

    BUTTON,
    ICON
}
