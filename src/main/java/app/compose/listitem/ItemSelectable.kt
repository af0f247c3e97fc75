/*
 * A single-constant enum, so every ItemSelectable value is TRUE.
 */
package app.compose.listitem

enum class ItemSelectable {

    TRUE
}
