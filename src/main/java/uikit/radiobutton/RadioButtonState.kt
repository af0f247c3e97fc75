/*
 * A fixed set of seven constants, with no members or behavior of their own.
 */
package uikit.radiobutton

enum class RadioButtonState {

    ENABLED,
    HOVER,
    FOCUS,
    PRESSED,
    DiSABLED,
    ERROR,
    SKELETON
}
