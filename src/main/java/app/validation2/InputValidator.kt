/*
 * Rejects empty or whitespace-only text with a resource message; any other input passes.
 */
package app.validation2

import app.validation.UiText
import app.validation.ValidationResult
import res.StringsRes

class InputValidator {
    fun validate(input: String): ValidationResult {

        // For example, "   " trims to empty and fails.
        if (input.trim().isBlank()) {
            return ValidationResult(
                false,
                UiText.ResourceString(StringsRes.emptyInputError)
            )
        }

        return ValidationResult(true, UiText.DynamicString(""))
    }
}
