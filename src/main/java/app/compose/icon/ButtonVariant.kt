/*
 * Lists label and icon combinations; a separate type from UiButton's
 * app.ui.component.ButtonVariant.
 */
package app.compose.icon

enum class ButtonVariant {

    ICON,
    ICON_AND_LABEL,
    LABEL,
    NONE
}
