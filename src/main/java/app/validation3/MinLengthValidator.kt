/*
 * Fails blank input and input shorter than 12 characters, each with its own resource message. Any
 * other input passes with an empty dynamic message.
 */
package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult

class MinLengthValidator {
    fun validate(input: String): ValidationResult {
        if (input.isBlank())
            return ValidationResult(
                false,
                errorMessage = UiText.ResourceString(ResourceIds2.minLengthRequiredError))

        // Length counts every character, spaces included, so an 11-character "abcdefghijk" fails
        // and any 12 characters pass.
        return if (input.length < 12) ValidationResult(
            false,
            errorMessage = UiText.ResourceString(ResourceIds2.minLengthTooShortError)
        ) else ValidationResult(
            true,
            errorMessage = UiText.DynamicString("")
        )
    }

}
