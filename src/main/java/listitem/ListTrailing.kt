/*
 * Trailing element option for list items; ICON is its only value.
 */
package listitem

enum class ListTrailing {

    ICON
}
