/*
 * Accepts input only when its trimmed form is non-blank and passes isValidEmail; blank input such
 * as "   " fails before isValidEmail is called, returning the invalidInputMessage resource.
 */
package app.validation6

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult
import validation2.isValidEmail

class NonBlankPatternValidator {
    fun validate(input: String): ValidationResult {
        val clean = input.trim()
        return if (clean.isNotBlank() && isValidEmail(clean)) {
            ValidationResult(true, UiText.DynamicString(""))
        } else {
            ValidationResult(
                false,
                UiText.ResourceString(StringIds.invalidInputMessage)
            )
        }
    }
}
