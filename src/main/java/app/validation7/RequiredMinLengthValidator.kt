/*
 * Has the same rules as the plain minimum-length check, but empty input gets its own required
 * message.
 */
package app.validation7

import app.res.dimens.StringIds
import app.validation.UiText
import app.validation.ValidationResult

class RequiredMinLengthValidator {
    fun validate(input: String): ValidationResult {
        return when {
            input.isEmpty() -> ValidationResult(false, UiText.ResourceString(StringIds.requiredMinLengthEmptyError))
            // The under-four-characters case reuses minLengthError, so only the message for empty
            // input differs.
            input.length < 4 -> ValidationResult(false, UiText.ResourceString(StringIds.minLengthError))
            else -> ValidationResult(true)
        }
    }
}
