/*
 * A single-constant enum, so every ListFlag value is TRUE.
 */
package app.compose.listitem

enum class ListFlag {

    TRUE
}
