/*
 * A single-constant enum, so every EndIconType value is NONE.
 */
package app.compose.icon

enum class EndIconType {

    NONE
}
