/*
 * Checks input in two steps, emptiness first and then isValidPin. It returns a failed result with
 * the matching error resource, or a passing result with no message.
 */
package validation

import resources.StringResources
import app.validation.UiText
import app.validation.ValidationResult
import validation2.isValidPin

class EmailValidator {

    fun validate(input: String): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult(false, UiText.ResourceString(resId = StringResources.emailRequiredError))

        }else if (!isValidPin(input)) {
            // Reached only for non-empty input, so isValidPin is never given an empty string.
            ValidationResult(false, UiText.ResourceString(StringResources.emailInvalidError))

        }

        else {
            ValidationResult(true)
        }
    }
}
