/*
 * Fails an empty string with the field-empty error resource and passes every other string.
 * Whitespace-only text also passes, since nothing is trimmed.
 */
package validation

import resources.StringResources
import app.validation.UiText
import app.validation.ValidationResult

class NotEmptyValidator {

    fun validate(input: String): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult(false, UiText.ResourceString(resId = StringResources.fieldEmptyError))

        } else {
            ValidationResult(true)
        }
    }
}
