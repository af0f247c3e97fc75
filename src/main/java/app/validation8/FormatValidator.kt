/*
 * Runs the checks in order and returns the first failure with its resource message. If every check
 * passes, it returns success with no message argument.
 */
package app.validation8

import app.validation.UiText
import app.validation.ValidationResult
import resources.Strings
import validation2.isValidPassword

/**
 * FormatValidator - Custom format validation for password fields.
 * Handles password format rules: non-blank, no spaces, and the password check.
 */
class FormatValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.trim().isEmpty() -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.formatInputEmpty))
            }
            // This check runs only for non-blank input. A space anywhere fails here, so both "ab
            // c" and " abc" stop at this point, but tabs and newlines pass on.
            input.contains(" ") || input.endsWith(" ") -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.formatInputHasSpaces))
            }
            // Spaces are already rejected here, so trim only strips other whitespace before
            // isValidPassword runs.
            !isValidPassword(input.trim()) -> {
                ValidationResult(successful = false, errorMessage = UiText.ResourceString(Strings.formatInputInvalid))
            }
            else -> {
                ValidationResult(successful = true)
            }
        }
    }
}
