/*
 * A single-constant enum, so every DividerOption value is TRUE.
 */
package app.compose.listitem

enum class DividerOption {

    TRUE
}
