/*
 * A header style kind with the single entry DEFAULT.
 */
package header

enum class HeaderStyle {

    DEFAULT
}
