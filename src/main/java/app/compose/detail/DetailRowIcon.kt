/*
 * A single-constant enum, so every DetailRowIcon value is NONE.
 */
package app.compose.detail

enum class DetailRowIcon {

    NONE
}
