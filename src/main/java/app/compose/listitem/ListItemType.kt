/*
 * A single-constant enum, so every ListItemType value is TEXT.
 */
package app.compose.listitem

enum class ListItemType {

    TEXT
}
