/*
 * ListCard maps each TrailingContentType onto this enum's constants of the same name.
 */
package app.compose.listitem

enum class ItemLeadingType {

    NONE,
    ICON,
    SWITCH,
    RADIOBUTTON,
    BUTTON,
    CHECKBOX,
    AVATAR,
    LINK,
    ICON_CONTAINER
}
