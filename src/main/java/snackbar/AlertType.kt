/*
 * Five snackbar alert kinds; declaration order fixes each entry's ordinal.
 */
package snackbar

enum class AlertType {

    ERROR,
    SUCCESS,
    WARNING,
    INFO,
    NO_BACKGROUND
}
