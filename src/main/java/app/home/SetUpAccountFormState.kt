/*
 * Holds one snapshot of the account set-up form: each input value beside its validation error
 * text, the terms flag (null until set), a mutable result list and requirement flags.
 */
package app.home

import app.uimodel.ScamWatchIqData
import app.validation.UiText

data class SetUpAccountFormState(
    val firstName: String = "",
    val firstNameError: UiText = UiText.DynamicString(""),
val lastName: String = "",
val lastNameError: UiText = UiText.DynamicString(""),
val monitoringEmail: String = "",
val accountEmail: String = "",
val monitoringEmailError: UiText = UiText.DynamicString(""),
val accountEmailError: UiText = UiText.DynamicString(""),
val isTermsAccepted: Boolean? = null,
val successState: MutableList<ScamWatchIqData> = mutableListOf(),
val requirements: List<Boolean> = emptyList()
)
