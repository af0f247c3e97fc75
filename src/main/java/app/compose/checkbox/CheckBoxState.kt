/*
 * Lists the six states a checkbox can be in, ENABLED through SKELETON.
 */
package app.compose.checkbox

enum class CheckBoxState {

    ENABLED,
    FOCUS,
    PRESSED,
    DISABLED,
    ERROR,
    SKELETON
}
