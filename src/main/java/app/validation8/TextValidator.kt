package app.validation8

import app.validation.UiText
import app.validation.ValidationResult
import resources.Strings

/**
 * Passes any input holding a non-whitespace character.
 */
class TextValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isBlank() -> {
                ValidationResult(isValid = false, errorMessage = UiText.ResourceString(Strings.textInputBlank))
            }
            else -> {
                // Not dealing with text only required validation
                ValidationResult(isValid = true, errorMessage = UiText.DynamicString(""))
            }
        }
    }
}
