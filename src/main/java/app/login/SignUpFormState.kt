package app.login

import app.validation.UiText

/**
 * A data class representing the form state for user signup.
 *
 * @property firstName The first name entered by the user.
 * @property firstNameError An error message related to the user's first name, initialized with an empty string.
 * @property lastName The last name entered by the user.
 * @property lastNameError An error message related to the user's last name, initialized with an empty string.
 * @property email The email entered by the user.
 * @property emailError An error message related to the user's email, initialized with an empty string.
 * @property password The password entered by the user.
 * @property passwordError An error message related to the user's password, initialized with an empty string.
 * @property isVisiblePassword A flag indicating whether the entered password is visible or hidden.
 * @property isTermsAccepted A flag indicating whether the user has accepted the terms and conditions.
 * @property isRememberMe A flag indicating whether the user wants to save login details for future use.
 * @property location The location selected by the user.
 */
data class SignUpFormState(
    val firstName: String = "",
    val firstNameError: UiText? = UiText.DynamicString(""),
    val lastName: String = "",
    val lastNameError: UiText? = UiText.DynamicString(""),
    val email: String = "",
    val emailError: UiText? = UiText.DynamicString(""),
    val password: String = "",
    val passwordError: UiText? = UiText.DynamicString(""),
    val isVisiblePassword: Boolean = false,
    val isTermsAccepted: Boolean? = null,
    val isRememberMe: Boolean = false,
    val location: String = "USA", // Default to USA
    val successState : List<Nothing> = mutableListOf()
)
