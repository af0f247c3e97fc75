/*
 * Turns the sign-up terms checkbox state into a ValidationResult: a failure with a message, or a
 * success.
 */
package app.input.validation

import app.validation.UiText
import app.validation.ValidationResult
import app.resources.AppStrings

class TermsValidator {
    fun validate(accepted: Boolean): ValidationResult {
        // The terms must be accepted before an account is created.
        return if (!accepted) {
            // Unaccepted terms fail with the shared field-required message, given as a string
            // resource.
            ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(
                    resId = AppStrings.FIELD_REQUIRED_MSG
                )
            )
        } else {
            // A success is built without an error message argument.
            ValidationResult(successful = true)
        }
    }

}
