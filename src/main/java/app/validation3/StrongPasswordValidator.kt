/*
 * Checks a password in order: blank, then shorter than 12 characters, then not already upper case.
 * It returns the message of the first check that fails. Only input passing all three gets success
 * with an empty message.
 */
package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult
import java.util.Locale

class StrongPasswordValidator {
    fun validate(input: String): ValidationResult {

        if (input.isBlank())
            return ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.passwordRequiredError)
            )

        // Comes after the blank check, so twelve spaces report a missing password rather than a
        // short one.
        if (input.length < 12)
            return ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.passwordTooShortError)
            )

        // Every letter of the input must already be upper case
        if (input != input.uppercase(Locale.ROOT))
            // Digits and symbols have no case, so "ABC123!@#XYZ" passes this check while
            // "ABC123!@#xyz" fails it.
            return ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.passwordNotUppercaseError)
            )

        return ValidationResult(
            true,
            errorMessage = UiText.DynamicString("")
        )
    }
}
