/*
 * Runs the same check as NotEmptyValidator, failing only an empty string, but reports the
 * field-required error resource. Whitespace-only input passes.
 */
package validation

import resources.StringResources
import app.validation.UiText
import app.validation.ValidationResult

class RequiredValidator {

    fun validate(input: String): ValidationResult {

        return if (input.isNullOrEmpty()) {
            ValidationResult(false, UiText.ResourceString(resId = StringResources.fieldRequiredError))

        } else {
            ValidationResult(true)
        }
    }
}
