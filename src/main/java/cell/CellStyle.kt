/*
 * Style choices for a cell; DEFAULT is the only entry.
 */
package cell

enum class CellStyle {

    DEFAULT
}
