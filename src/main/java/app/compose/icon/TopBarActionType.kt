/*
 * A single-constant enum, so every TopBarActionType value is ICON.
 */
package app.compose.icon

enum class TopBarActionType {

    ICON
}
