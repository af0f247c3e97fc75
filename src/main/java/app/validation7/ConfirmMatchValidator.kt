/*
 * Passes only when the two strings are exactly equal, case included. On a mismatch it returns a
 * failed result with the confirm-mismatch message.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class ConfirmMatchValidator {
    fun validate(input: String, confirm: String): ValidationResult {
        return if (input != confirm) {
            ValidationResult(false, UiText.ResourceString(StringIds.confirmMismatchError))
        } else ValidationResult(true)
    }
}
