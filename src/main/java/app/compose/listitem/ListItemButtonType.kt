/*
 * A single-constant enum, so every ListItemButtonType value is SWITCH.
 */
package app.compose.listitem

enum class ListItemButtonType {

    SWITCH
}
