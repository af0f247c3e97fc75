/*
 * Floating text field variant; FILLED is its only value.
 */
package textfield.floating

enum class TextFieldVariant {

    FILLED
}
