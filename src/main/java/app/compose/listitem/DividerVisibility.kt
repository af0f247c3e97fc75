/*
 * A two-state divider setting expressed as TRUE and FALSE constants.
 */
package app.compose.listitem

enum class DividerVisibility {

    TRUE,
    FALSE
}
