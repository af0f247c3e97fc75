/*
 * A header icon kind with one entry, NONE.
 */
package header

enum class HeaderIcon {

    NONE
}
