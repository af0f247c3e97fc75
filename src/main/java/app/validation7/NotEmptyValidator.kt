/*
 * Fails any zero-length input with the required-field message. Whitespace-only input has length
 * above zero and passes.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class NotEmptyValidator {
    fun validate(input: String): ValidationResult {
        return if (input.isEmpty()) {
            ValidationResult(false, UiText.ResourceString(StringIds.requiredFieldError))
        } else ValidationResult(true)
    }
}
