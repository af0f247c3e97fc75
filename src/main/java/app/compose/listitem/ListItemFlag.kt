/*
 * TRUE turns on ButtonListItem's error colour and ListCard's caption line.
 */
package app.compose.listitem

enum class ListItemFlag {

    FALSE,
    TRUE
}
