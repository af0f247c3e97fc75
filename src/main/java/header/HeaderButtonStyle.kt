/*
 * A single header button style with one entry, THIN.
 */
package header

enum class HeaderButtonStyle {

    THIN
}
