/*
 * Rejects empty or whitespace-only input first, then any input with a space character. Each
 * rejection carries its own resource message.
 */
package app.validation8

import app.validation.UiText
import app.validation.ValidationResult
import resources.Strings

class NoSpacesValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isBlank() -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.noSpacesInputBlank))
            }
            input.contains(" ") || input.endsWith(" ") -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.noSpacesInputHasSpaces))
            }
            else -> {
                // A success result still carries an empty DynamicString, rather than leaving
                // errorMessage unset.
                ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
            }
        }
    }
}
