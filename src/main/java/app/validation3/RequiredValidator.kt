/*
 * Runs the same blank check as NotBlankValidator. The only difference is that failure returns the
 * required-field resource message instead.
 */
package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult

class RequiredValidator {
    fun validate(input: String): ValidationResult {
        return if (input.isBlank()) {
            ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.requiredFieldError)
            )
        } else ValidationResult(
            true,
            errorMessage = UiText.DynamicString("")
        )
    }
}
