/*
 * Checks for empty input first, then hands the format rule to isValidPassword. Each of the two
 * failures carries its own message.
 */
package app.validation7

import resources.StringResources
import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult
import validation2.isValidPassword

class ValidFormatValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isEmpty() -> ValidationResult(false, UiText.ResourceString(StringIds.validFormatEmptyError))
            // Reached only for non-empty input. The format message comes from StringResources, not
            // from StringIds like the other messages.
            !isValidPassword(input) -> ValidationResult(false, UiText.ResourceString(StringResources.invalidFormatError))
            else -> ValidationResult(true)
        }
    }
}
