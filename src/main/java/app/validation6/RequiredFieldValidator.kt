/*
 * Fails any input that is empty after trimming, so "   " fails just like "", with the
 * requiredFieldMessage resource; any other input passes with a DynamicString message.
 */
package app.validation6

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class RequiredFieldValidator {

    fun validate(input: String): ValidationResult {
        return if (input.trim().isEmpty()) {
            ValidationResult(
                false,
                UiText.ResourceString(StringIds.requiredFieldMessage)
            )
        } else {
            ValidationResult(true, UiText.DynamicString(""))
        }
    }
}
