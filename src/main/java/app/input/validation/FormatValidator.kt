/*
 * Checks a required input in two steps. Empty text fails with the required-field message, text
 * that fails isValidFormat fails with the invalid-character message, and anything else passes.
 */
package app.input.validation

import app.validation.UiText
import app.validation.ValidationResult
import app.resources.AppStrings
import validation2.isValidFormat

class FormatValidator {
    fun validate(input: String): ValidationResult {
        // Emptiness is tested first, so "" always gets the required message, while "  " is not
        // empty and goes on to the format check.
        return if (input.isEmpty()) {
                ValidationResult(
                    successful = false,
                    errorMessage = UiText.ResourceString(
                        resId = AppStrings.REQUIRED_FIELD_VALIDATION_MSG
                    )
                )

        } else if(!input.isValidFormat()) {
            ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    resId = AppStrings.INVALID_PASSWORD_CHARACTER_MSG
                )
            )
        }
        else {
            ValidationResult(successful = true)
        }
    }

}
