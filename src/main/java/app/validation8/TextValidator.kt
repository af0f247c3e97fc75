/*
 * Fails with the text-blank resource message when input is empty or whitespace only. Any other
 * string, whatever its content, passes with an empty DynamicString message.
 */
package app.validation8

import app.validation.UiText
import app.validation.ValidationResult
import resources.Strings

class TextValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isBlank() -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.textInputBlank))
            }
            else -> {
                // Not dealing with text only required validation
                ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
            }
        }
    }
}
