/*
 * A single-constant enum, so every ListItemEnabled value is TRUE.
 */
package app.compose.listitem

enum class ListItemEnabled {

    TRUE
}
