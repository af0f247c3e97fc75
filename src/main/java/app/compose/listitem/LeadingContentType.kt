/*
 * ListCard's choice of what starts a row, mapped onto ContentType2.
 */
package app.compose.listitem

enum class LeadingContentType {

    TEXT,
    ICON,
    AVATAR,
    ICON_CONTAINER
}
