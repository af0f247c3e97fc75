/*
 * Fails only empty input, with the field-required message. Any other text, even a single space,
 * passes without an error message.
 */
package app.input.validation

import app.validation.UiText
import app.validation.ValidationResult
import app.resources.AppStrings

class RequiredTextValidator {
    fun validate(input: String): ValidationResult {
        return if (input.isEmpty()) {
            ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    resId = AppStrings.FIELD_REQUIRED_MSG
                )
            )
        } else {
            ValidationResult(successful = true)
        }
    }

}
