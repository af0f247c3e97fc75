/*
 * Icon choices for a cell; NONE is the only entry.
 */
package cell

enum class CellIcon {

    NONE
}
