/*
 * As AppListItem's contentType, TEXT shows initials and ICON_CONTAINER shows the leading icon.
 */
package listitem

enum class ListContentType {

    TEXT,
    ICON_CONTAINER
}
