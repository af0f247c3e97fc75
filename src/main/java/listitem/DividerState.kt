/*
 * Passed as a list row's dividerState, TRUE draws the row's divider.
 */
package listitem

enum class DividerState {

    TRUE
}
