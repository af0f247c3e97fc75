package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult

class RouterModelValidator {
    fun validate(input: Int): ValidationResult {
        // The form holds -1 until a model is picked from the list.
        return if (input < 0) {
            ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.requiredFieldError)
            )
        } else ValidationResult(
            true,
            errorMessage = UiText.DynamicString("")
        )
    }
}
