/*
 * A single-constant enum, so every ListItemContentType value is TEXT.
 */
package app.compose.listitem

enum class ListItemContentType {

    TEXT
}
