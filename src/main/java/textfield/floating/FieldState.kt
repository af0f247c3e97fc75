/*
 * Visual states of a floating label field; TextFieldConfig starts at ENABLED.
 */
package textfield.floating

enum class FieldState {

    ENABLED,
    HOVER,
    FOCUS,
    FILLED,
    SKELETON
}
