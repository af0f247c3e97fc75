/*
 * Field states; TextFieldStandard picks its border, fill and content from these.
 */
package textfield.standard

enum class TextFieldState {

    ENABLED,
    DISABLED,
    SKELETON
}
