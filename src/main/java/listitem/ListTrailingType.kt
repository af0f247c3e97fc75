/*
 * Trailing control choice for list items: a switch or no control.
 */
package listitem

enum class ListTrailingType {

    SWITCH,
    NONE
}
