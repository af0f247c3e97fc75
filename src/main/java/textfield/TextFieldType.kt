/*
 * Input kinds for a text field; TextFieldStandard masks the text only for PASSWORD.
 */
package textfield

enum class TextFieldType {

    TEXT,
    TEXT_CAPITALIZED,
    NAME,
    EMAIL,
    PASSWORD
}
