/*
 * A fixed set of three constants, with no members or behavior of their own.
 */
package ui.snackbar.subtle

enum class SnackbarActionType {

    NO_ACTION,
    TEXT,
    ICON
}
