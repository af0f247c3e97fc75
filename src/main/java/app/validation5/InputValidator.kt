/*
 * Rejects blank input with a resource error message and accepts anything else.
 */
package app.validation5

import resources.ValidationStrings
import app.validation.UiText
import app.validation.ValidationResult

/**
 * Checks that raw input is not blank.
 */
class InputValidator {

    fun validate(input: String): ValidationResult {
        if (input.trim().isBlank()) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    ValidationStrings.emptyInputError
                )
            )
        }
        // Success still carries an empty DynamicString rather than a null message.
        return ValidationResult(
            successful = true,
            errorMessage = UiText.DynamicString("")
        )
    }

}
