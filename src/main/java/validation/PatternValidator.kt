/*
 * Runs the same two-step check as EmailValidator, emptiness first and then isValidPin, but reports
 * the pattern-required and pattern-invalid error resources.
 */
package validation

import resources.StringResources
import app.validation.UiText
import app.validation.ValidationResult
import validation2.isValidPin

class PatternValidator {

    fun validate(input: String): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult(false, UiText.ResourceString(resId = StringResources.patternRequiredError))

        } else if (!isValidPin(input)) {
            // Reached only for non-empty input.
            ValidationResult(false, UiText.ResourceString(StringResources.patternInvalidError))

        } else {
            ValidationResult(true)
        }
    }
}
