/*
 * Layout option for list items with a single value, FLIPPED.
 */
package listitem

enum class ListLayout {

    FLIPPED
}
