/*
 * Fails any zero-length input with the field input message and passes all other text, including
 * whitespace-only text.
 */
package app.input.validation

import app.validation.UiText
import app.validation.ValidationResult
import app.resources.AppStrings

class RequiredFieldValidator {
    fun validate(input: String): ValidationResult {
        return if (input.length == 0) {
            ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    resId = AppStrings.FIELD_INPUT_VALIDATION_MSG
                )
            )
        } else {
            ValidationResult(successful = true)
        }
    }

}
