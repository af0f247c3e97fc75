/*
 * Read by name as a dividerState: TRUE draws a row divider and FALSE does not.
 */
package listitem

enum class ItemDividerState {

    TRUE,
    FALSE
}
