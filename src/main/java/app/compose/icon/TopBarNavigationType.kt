/*
 * Two navigation kinds for a top bar: ICON or NONE.
 */
package app.compose.icon

enum class TopBarNavigationType {

    ICON,
    NONE
}
