/*
 * Lists four icon kinds for a button as plain enum constants.
 */
package app.compose.icon

enum class ButtonIconType {

    ICON,
    LABEL,
    BUTTON,
    NONE
}
