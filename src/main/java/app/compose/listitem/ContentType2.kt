/*
 * ListCard maps LeadingContentType onto TEXT, ICON, AVATAR and CUSTOM here.
 */
package app.compose.listitem

enum class ContentType2 {

    TEXT,
    ICON,
    ICON_CONTAINER,
    NONE,
    AVATAR,
    CUSTOM
}
