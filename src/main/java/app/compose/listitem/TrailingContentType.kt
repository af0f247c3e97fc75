/*
 * ListCard maps each of these onto the ItemLeadingType constant of the same name.
 */
package app.compose.listitem

enum class TrailingContentType {

    ICON,
    RADIOBUTTON,
    NONE,
    SWITCH,
    LINK
}
