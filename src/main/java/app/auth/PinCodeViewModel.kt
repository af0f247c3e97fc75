/*
 * Runs a two-step PIN form in which the user enters a PIN, submits it, and then types it again to
 * confirm it. Every method reads the single PinCodeFormState in formState and replaces it with a
 * copy. The isCreate flag says which step is active, and so which field receives input. The
 * createMode flag picks the validator and the mismatch message. The savePinCode method writes the
 * confirmed value to the application's key-value store, and resetPinForm returns the form to the
 * first step.
 */
package app.auth

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.core.IMainApplication
import resources.StringResources
import app.validation.UiText
import kotlinx.coroutines.launch
import validation.EmailValidator
import validation.NotEmptyValidator
import validation.PatternValidator
import validation.RequiredValidator

@Suppress("CanBeParameter")
class PinCodeViewModel(private val application: Application) : AuthViewModel(application) {
    /**
     * Compose observers see changes only because each update assigns a whole new copy here, since
     * the state's fields are read-only.
     */
    val formState = mutableStateOf(PinCodeFormState())
    /**
     * Nothing in this class sets createMode. It selects the Quaternary/Tertiary validators and the
     * create-mismatch string when true, and the Primary/Secondary validators and the
     * reenter-mismatch string otherwise.
     */
    var createMode = false

    private val pinValidatorPrimary = EmailValidator()
    private val pinValidatorSecondary = NotEmptyValidator()
    private val pinValidatorTertiary = RequiredValidator()
    private val pinValidatorQuaternary = PatternValidator()

    /**
     * Clears only the field for the current step and keeps the other step's value.
     */
    fun clearPinInput() {
        if (formState.value.isCreate)
        {
            formState.value = formState.value.copy(
                createPinValue = "",
                pinInputState = false
            )
        } else
        {
            formState.value = formState.value.copy(
                reenterPinValue = "",
                pinInputState = false
            )
        }
    }

    /**
     * Validates an empty string with one of four validators, chosen by step and createMode, so the
     * shown error matches what that validator reports for an empty field.
     */
    fun revalidatePin() {
        if (formState.value.isCreate)
        {
            if (createMode)
            {
                formState.value = formState.value.copy(pinValidateError = pinValidatorQuaternary.validate("").errorMessage)
            } else
            {
                formState.value = formState.value.copy(pinValidateError = pinValidatorPrimary.validate("").errorMessage)
            }
        } else
        {
            if (createMode)
            {
                formState.value = formState.value.copy(pinValidateError = pinValidatorTertiary.validate("").errorMessage)
            } else
            {
                formState.value = formState.value.copy(pinValidateError = pinValidatorSecondary.validate("").errorMessage)
            }
        }
    }

    fun resetPinForm() {
        formState.value = formState.value.copy(
            isCreate = true,
            createPinValue = "",
            pinValidateError = UiText.DynamicString(""),
            isPinValid = false,
            reenterPinValue = "",
            pinInputState = false,
            pinErrorState = false
        )
        // After the reset isCreate is true, so this uses the Quaternary or Primary validator.
        revalidatePin()
    }

    /**
     * Reached only from onPinInputChanged once the confirmation is six characters long. A mismatch
     * keeps the confirmation step and raises both error flags.
     */
    private fun verifyReenterPin(context: Context) {
        if (formState.value.createPinValue != formState.value.reenterPinValue)
        {
            val confirmationErrorID =
                if (createMode) StringResources.CREATE_PIN_MISMATCH_STRING_RESOURCE else StringResources.REENTER_PIN_MISMATCH_STRING_RESOURCE
            val confirmationError = context.getString(confirmationErrorID)
            formState.value = formState.value.copy(
                isCreate = false,
                pinValidateError = UiText.DynamicString(confirmationError),
                isPinValid = false,
                pinInputState = true,
                pinErrorState = true
            )
        } else
        {
            // A match sets only isPinValid and leaves the earlier error fields unchanged.
            formState.value = formState.value.copy(isPinValid = true)
        }
    }

    fun savePinCode() {
        // The write runs inside viewModelScope, so it is cancelled if the view model is cleared
        // first. It stores reenterPinValue, which matches createPinValue only after a successful
        // verifyReenterPin.
        viewModelScope.launch {
            (application as IMainApplication).keyValueStore.put(
                "PIN_CODE_VALUE",
                formState.value.reenterPinValue
            )
        }
    }

    fun onPinInputChanged(data: String, context: Context) {
        if (formState.value.isCreate)
        {
            formState.value = formState.value.copy(
                createPinValue = data
            )
        } else
        {
            formState.value = formState.value.copy(
                reenterPinValue = data
            )
        }

        // isCreate was not changed by the copy above, so this branch follows the same step.
        if (formState.value.isCreate)
        {
            // For example, "1234" gives false and "123456" gives true, because only the length is
            // checked and not whether the characters are digits.
            formState.value = formState.value.copy(
                isPinValid = data.length == 6,
                pinInputState = false
            )
        } else
        {
            // Any length other than six, such as seven, marks the PIN invalid without comparing
            // it.
            if (data.length == 6)
            {
                verifyReenterPin(context)
            } else
            {
                formState.value = formState.value.copy(
                    isPinValid = false
                )
            }
        }
    }

    /**
     * Always validates createPinValue, whatever the current step. On failure the form stays on the
     * first step with the validator's message and both error flags set.
     */
    fun submitPin() {
        val result =
            if (createMode) pinValidatorQuaternary.validate(formState.value.createPinValue) else pinValidatorPrimary.validate(
                formState.value.createPinValue
            )
        when
        {
            result.successful -> {
                // Success moves the form to the confirmation step and clears its flags. The
                // revalidatePin call then sets that step's error from the Tertiary or Secondary
                // validator.
                formState.value = formState.value.copy(
                    isCreate = false,
                    isPinValid = false,
                    pinInputState = false,
                    pinErrorState = false
                )
                revalidatePin()
            }

            else ->
                formState.value = formState.value.copy(
                    isCreate = true,
                    pinValidateError = result.errorMessage,
                    isPinValid = false,
                    pinInputState = true,
                    pinErrorState = true
                )
        }
    }

    /**
     * Both pinInputState and pinErrorState are set true together whenever a validation or mismatch
     * error is shown.
     */
    data class PinCodeFormState(
        val isCreate: Boolean = true,
        val createPinValue: String = "",
        val pinValidateError: UiText = UiText.DynamicString(""),
        val isPinValid: Boolean = false,
        val reenterPinValue: String = "",
        val pinInputState: Boolean = false,
        val pinErrorState: Boolean = false
    )
}
