/*
 * Fails when the two strings are exactly equal, with the matching-values message. It passes
 * whenever they differ, even only by case.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class NotMatchingValidator {
    fun validate(input: String, confirm: String): ValidationResult {
        return if (input == confirm) {
            ValidationResult(false, UiText.ResourceString(StringIds.matchingValuesError))
        } else ValidationResult(true)
    }
}
