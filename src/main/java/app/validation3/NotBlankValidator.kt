/*
 * Fails empty or whitespace-only input with the blank-field message and passes anything else with
 * an empty dynamic message.
 */
package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult

class NotBlankValidator {
    fun validate(input: String): ValidationResult {
        // isBlank treats "   " as blank, so spaces alone fail.
        return if (input.isBlank()) {
            ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.blankFieldError)
            )
        } else ValidationResult(
            true,
            errorMessage = UiText.DynamicString("")
        )
    }
}
