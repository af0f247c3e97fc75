/*
 * A single-constant enum, so every ItemDivider value is TRUE.
 */
package app.compose.listitem

enum class ItemDivider {

    TRUE
}
