/*
 * Rejects input that is empty or only whitespace with the blank_input resource message; any other
 * input succeeds with an empty literal message.
 */
package app.validation

import baseui.R

class NotBlankValidator {
    fun validate(input: String): ValidationResult {
        val trimmedInput = input.trim()
        val isBlank = trimmedInput.isBlank()

        if (isBlank) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(R.string.blank_input)
            )
        }

        return ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
    }
}
