/*
 * Rejects empty input with one message and input shorter than four characters with another.
 * Anything of four or more characters passes.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class MinLengthValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isEmpty() -> ValidationResult(false, UiText.ResourceString(StringIds.minLengthEmptyError))
            // Length counts UTF-16 chars, so "abc" (3) fails and "abcd" (4) passes.
            input.length < 4 -> ValidationResult(false, UiText.ResourceString(StringIds.minLengthError))
            else -> ValidationResult(true)
        }
    }
}
