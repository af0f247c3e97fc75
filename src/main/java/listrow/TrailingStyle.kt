/*
 * ListRow draws the trailing chevron for ICON and nothing for NONE.
 */
package listrow

enum class TrailingStyle {
    ICON,
    NONE
}
