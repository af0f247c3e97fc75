/*
 * Outcome of one validation check; the message defaults to empty literal text.
 */
package app.validation

data class ValidationResult(
    val successful: Boolean,
    var errorMessage: UiText = UiText.DynamicString("")
)
