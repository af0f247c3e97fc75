/*
 * Lists content kinds, with FALSE as one of its constants.
 */
package app.compose.listitem

enum class ContentType {

    TEXT,
    ICON,
    ICON_CONTAINER,
    FALSE
}
