/*
 * Fails with the required-field resource message when input is empty or whitespace only. Any other
 * string succeeds with an empty dynamic message.
 */
package app.validation8

import app.validation.UiText
import app.validation.ValidationResult
import resources.Strings

class RequiredValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isBlank() -> ValidationResult(successful = false, errorMessage =UiText.ResourceString(Strings.requiredInputBlank))
            else -> ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
        }
    }
}
