/*
 * A fixed set of five constants, with no members or behavior of their own.
 */
package ui.pin.basepin

enum class PinState {

    ENABLED,
    FOCUS,
    FILLED,
    DISABLED,
    ERROR
}
