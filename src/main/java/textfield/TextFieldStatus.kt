/*
 * A text field status whose only value is ENABLED.
 */
package textfield

enum class TextFieldStatus {

    ENABLED
}
