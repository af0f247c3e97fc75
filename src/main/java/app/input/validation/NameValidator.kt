/*
 * Accepts a name only when its trimmed form is non-blank and passes isAlpha. Otherwise it returns
 * the name format message.
 */
package app.input.validation

import app.validation.UiText
import app.validation.ValidationResult
import app.resources.AppStrings
import validation2.isAlpha

class NameValidator {
    fun validate(input: String): ValidationResult {
        // Trimming means that outer spaces, as in " Ann ", don't cause a failure, while inner
        // spaces still reach isAlpha.
        val trimmed = input.trim()
        return if (trimmed.isBlank() || !trimmed.isAlpha()) {
            ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    AppStrings.NAME_INPUT_VALIDATION_FORMAT_MSG
                )
            )
        } else {
            ValidationResult(
                successful = true,
                errorMessage = UiText.DynamicString("")
            )
        }
    }
}
