/*
 * Passes only when both strings are exactly equal, case included. Otherwise it fails with the
 * password-mismatch message.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class PasswordMatchValidator {
    fun validate(input: String, confirm: String): ValidationResult {
        return if (input != confirm) {
            ValidationResult(false, UiText.ResourceString(StringIds.passwordMismatchError))
        } else ValidationResult(true)
    }
}
