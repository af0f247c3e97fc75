/*
 * Single-value flag; ListRow makes the row clickable only for TRUE.
 */
package listrow

enum class ToggleState {

    TRUE
}
