/*
 * Fails empty or whitespace-only input with the web module's required_field message; otherwise
 * succeeds with an empty literal message.
 */
package ui.validation.web

import app.validation.UiText
import app.validation.ValidationResult
import web.R

class RequiredValidator {
    fun validate(input: String): ValidationResult {
        if (input.trim().isBlank()) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(R.string.required_field)
            )
        }
        return ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
    }
}
