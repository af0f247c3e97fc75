/*
 * Form data for adding a place: name, its validation error, and image URI.
 */
package app.auth2

import app.validation.UiText

data class AddPlaceFormState(
    val name: String ="",
    val nameError: UiText? =UiText.DynamicString(""),
    val imageUri: String ="",
)
