/*
 * Form data for editing a place: name, its error, and image URL.
 */
package app.auth2

import app.validation.UiText

data class EditFormState(
    val name: String = "",
    val nameError: UiText = UiText.DynamicString(""),
    val imageUrl:String =""

)
