/*
 * Backs a passcode settings screen: it holds the new, current and confirm fields plus their errors
 * in Compose state, checks them with the validation7 validators, and saves the PIN to the
 * application's data store. Text input reaches onNew/Current/ConfirmPasscodeChanged, which drop
 * values over six characters and route through onEvent so each field is checked as it changes.
 * submit and updateErrors pick a flow from passcode: when it is empty, a first PIN is being set
 * (new, confirm, match); otherwise the current entry must also pass and is compared with the new
 * PIN and with the stored one. Results go out through the uiState StateFlow, whose Success is set
 * only by savePin.
 */
package app.settings

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.core.IBaseApplication
import app.network.error.Result
import app.validation.UiText
import app.validation7.ConfirmMatchValidator
import app.validation7.MinLengthValidator
import app.validation7.NotEmptyValidator
import app.validation7.NotMatchingValidator
import app.validation7.PasswordMatchValidator
import app.validation7.RequiredMinLengthValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The Application is the AndroidViewModel base and, in savePin, is cast to IBaseApplication for
 * its data store; that cast throws ClassCastException if the application does not implement the
 * interface.
 */
class PasscodeViewModel(private val application: Application) :  AndroidViewModel(application)  {

    /**
     * Immutable snapshot of the form; every update makes a copy and assigns it through formState.
     * Error fields start as an empty DynamicString, not null. newAndCurrentPasscodeEqualError
     * receives the new-vs-confirm result and currentAndNewPasscodeEqualError the new-vs-current
     * result.
     */
    data class PasscodeFormState(
        val newPasscode: String = "",
        val newPasscodeError: UiText? = UiText.DynamicString(""),
        val currentPasscode: String = "",
        val currentPasscodeError: UiText? = UiText.DynamicString(""),
        val confirmPasscode: String = "",
        val confirmPasscodeError: UiText? = UiText.DynamicString(""),
        val newAndCurrentPasscodeEqualError: UiText? = UiText.DynamicString(""),
        val currentAndNewPasscodeEqualError: UiText? = UiText.DynamicString(""),
        val oldAndCurrentPasscodeNotEqualError: UiText? = UiText.DynamicString(""),
        val isVisiblePassword: Boolean = false,
        val isTermsAccepted: Boolean = false
    )

    /**
     * validate returns a result whose successful flag and errorMessage the validateX methods below
     * copy into formState.
     */
    private val newPasscodeValidator: RequiredMinLengthValidator = RequiredMinLengthValidator()
    private val confirmPasscodeValidator: NotEmptyValidator = NotEmptyValidator()

    private val currentPasscodeValidator: MinLengthValidator = MinLengthValidator()

    private val newAndConfirmEqualValidator: ConfirmMatchValidator =
        ConfirmMatchValidator()

    private val newAndCurrentEqualValidator: NotMatchingValidator =
        NotMatchingValidator()

    private val oldAndCurrentNotEqualValidator: PasswordMatchValidator =
        PasswordMatchValidator()


    /**
     * Compose snapshot state, so composables reading formState recompose when the whole
     * PasscodeFormState is replaced.
     */
    private val formStateHolder = mutableStateOf(
        PasscodeFormState()
    )
    /**
     * Holds the stored PIN as read back by savePin; empty selects the first-PIN branch in submit
     * and updateErrors, and as a public var callers can also load an existing PIN into it.
     */
    private val passcodeState = mutableStateOf("")

    var formState: PasscodeFormState
        get() = formStateHolder.value
        set(value) {
            formStateHolder.value = value
        }
    var passcode: String
        get() = passcodeState.value
        set(value) {
            passcodeState.value = value
        }

    /**
     * Starts at Initial; submit sets Error with code 100 and the message on the first failed
     * check, and savePin sets Success(Unit).
     */
    private val uiState = MutableStateFlow<Result<Any>>(Result.Initial())
    /**
     * Puts the flow back to Initial; submit and savePin are its only other writers here.
     */
    fun resetState() {
        uiState.value = Result.Initial()
    }

    fun getUiStateFlow(): StateFlow<Result<Any>> = uiState.asStateFlow()

    /**
     * Field edits routed through onEvent; ConfirmcPasscode carries the confirm field's new text.
     */
    sealed class PasscodeEvent {
        data class PasswordChanged(val newPasscode: String) : PasscodeEvent()
        data class CurrentPasscodeChanged(val currentPasscode: String) : PasscodeEvent()
        data class ConfirmPasscodeChanged(val ConfirmcPasscode: String) : PasscodeEvent()
    }




    /**
     * Each validateX reads its field from formState, stores the validator's errorMessage in the
     * matching error field and returns successful, so one call both updates the UI and answers the
     * check.
     */
    fun validateNewPasscode(): Boolean {
        val result = newPasscodeValidator.validate(formState.newPasscode)
        formState = formState.copy(
            newPasscodeError = result.errorMessage
        )
        return result.successful
    }

    fun validateCurrentPasscode(): Boolean {
        val result = currentPasscodeValidator.validate(formState.currentPasscode)
        formState = formState.copy(
            currentPasscodeError = result.errorMessage
        )
        return result.successful
    }

    fun validateConfirmPasscode(): Boolean {
        val result = confirmPasscodeValidator.validate(formState.confirmPasscode)
        formState = formState.copy(
            confirmPasscodeError = result.errorMessage
        )
        return result.successful
    }



    fun validateNewAndConfirmEqual(): Boolean {
        val result = newAndConfirmEqualValidator.validate(formState.newPasscode, formState.confirmPasscode)
        formState = formState.copy(
            newAndCurrentPasscodeEqualError = result.errorMessage
        )
        return result.successful
    }


    fun validateNewAndCurrentEqual(): Boolean {
        val result = newAndCurrentEqualValidator.validate(formState.newPasscode, formState.currentPasscode)
        formState = formState.copy(
            currentAndNewPasscodeEqualError = result.errorMessage
        )
        return result.successful
    }

    /**
     * Passes the stored passcode and the typed current passcode; this is the only check against
     * the saved PIN, and submit runs it only when passcode is non-empty.
     */
    fun validateOldAndCurrentNotEqual(): Boolean {
        val result = oldAndCurrentNotEqualValidator.validate(passcode, formState.currentPasscode)
        formState = formState.copy(
            oldAndCurrentPasscodeNotEqualError = result.errorMessage
        )
        return result.successful
    }




    /**
     * The new text is written before validating because each validateX reads from formState;
     * swapping the two would check the previous value.
     */
    fun onEvent(event: PasscodeEvent) {
        when (event) {
            is PasscodeEvent.PasswordChanged -> {
                formState = formState.copy(newPasscode = event.newPasscode)
                validateNewPasscode()
            }
            is PasscodeEvent.CurrentPasscodeChanged -> {
                formState = formState.copy(currentPasscode = event.currentPasscode)
                validateCurrentPasscode()
            }
            is PasscodeEvent.ConfirmPasscodeChanged -> {
                formState = formState.copy(confirmPasscode = event.ConfirmcPasscode)
                validateConfirmPasscode()
            }

        }
    }

    /**
     * Input longer than six characters is dropped without a state change, e.g. typing a seventh
     * digit after "123456" leaves the field at "123456".
     */
    fun onNewPasscodeChanged(newPasscode: String) {
        if(newPasscode.length<=6)
        onEvent(PasscodeEvent.PasswordChanged(newPasscode))
    }
    fun onCurrentPasscodeChanged(currentPasscode: String) {
        if(currentPasscode.length<=6)
        onEvent(PasscodeEvent.CurrentPasscodeChanged(currentPasscode))
    }
    fun onConfirmPasscodeChanged(confirmPasscode: String) {
        if(confirmPasscode.length<=6)
            onEvent(PasscodeEvent.ConfirmPasscodeChanged(confirmPasscode))
    }

    /**
     * The parameter named application shadows the class property here, so error text is resolved
     * with the passed Context. Checks stop at the first failure; a null error becomes the text
     * "null" because toString runs on the nullable result.
     */
    fun submit(application : Context) {
        // No stored PIN: only the new field, the confirm field and their match are checked before
        // saving.
        if(passcode.isEmpty()){
            if(!validateNewPasscode()){
                uiState.value = Result.Error(100, formState.newPasscodeError?.asString(application).toString())
                return
            }
            if(!validateConfirmPasscode()){
                uiState.value = Result.Error(100, formState.confirmPasscodeError?.asString(application).toString())
                return
            }
            if(!validateNewAndConfirmEqual()){
                uiState.value = Result.Error(100, formState.newAndCurrentPasscodeEqualError?.asString(application).toString())
                return
            }
            // savePin returns at once; uiState keeps its previous value until the launched
            // coroutine finishes its writes.
            savePin(formState.newPasscode)
        }else {
            // Change flow order: current field, new field, confirm field, new vs confirm, new vs
            // current, then current vs stored; e.g. if the current and confirm fields both fail,
            // only the current error is reported.
            if (!validateCurrentPasscode()) {
                uiState.value = Result.Error(
                    100,
                    formState.currentPasscodeError?.asString(application).toString()
                )
                return
            }

            if (!validateNewPasscode()) {
                uiState.value = Result.Error(
                    100,
                    formState.newPasscodeError?.asString(application).toString()
                )
                return
            }

            if (!validateConfirmPasscode()) {
                uiState.value = Result.Error(
                    100,
                    formState.confirmPasscodeError?.asString(application).toString()
                )
                return
            }
            if(!validateNewAndConfirmEqual()){
                uiState.value = Result.Error(100, formState.newAndCurrentPasscodeEqualError?.asString(application).toString())
                return
            }

            if(!validateNewAndCurrentEqual()){
                uiState.value = Result.Error(100, formState.currentAndNewPasscodeEqualError?.asString(application).toString())
                return
            }

            if(!validateOldAndCurrentNotEqual()){
                uiState.value = Result.Error(100, formState.oldAndCurrentPasscodeNotEqualError?.asString(application).toString())
                return
            }
            savePin(formState.newPasscode)
        }


    }

    /**
     * Refreshes field errors without touching uiState and saves when everything passes. The ||
     * chains short-circuit, so only the validators up to the first failure run in the condition
     * and update their error fields there.
     */
    fun updateErrors(application : Context) {
        if(passcode.isEmpty()) {
            if (!validateNewPasscode() || !validateConfirmPasscode() || !validateNewAndConfirmEqual() ) {
                if (!validateNewPasscode()) {
                    formState = formState.copy(
                        newPasscodeError = formState.newPasscodeError
                    )
                }
                if (!validateConfirmPasscode()) {
                    formState = formState.copy(
                        confirmPasscodeError = formState.confirmPasscodeError
                    )
                }
                // The new-vs-confirm error is shown under the confirm field by copying it into
                // confirmPasscodeError.
                if (!validateNewAndConfirmEqual()) {
                    formState = formState.copy(
                        confirmPasscodeError = formState.newAndCurrentPasscodeEqualError
                    )
                }
            }else{
                savePin(formState.newPasscode)
            }
        }else{
            if (!validateCurrentPasscode() || !validateNewPasscode() || !validateConfirmPasscode()
                || !validateNewAndConfirmEqual() || !validateNewAndCurrentEqual() || !validateOldAndCurrentNotEqual() ) {
                // Each check below calls a validator directly and writes a failure into a field
                // error; later writes to the same field win, so currentPasscodeValidator's error
                // replaces the stored-PIN comparison error, newPasscodeValidator's replaces the
                // new-vs-current one, and the new-vs-confirm error replaces
                // confirmPasscodeValidator's.
                if(!oldAndCurrentNotEqualValidator.validate(passcode, formState.currentPasscode).successful){
                    formState = formState.copy(
                        currentPasscodeError = oldAndCurrentNotEqualValidator.validate(passcode, formState.currentPasscode).errorMessage
                    )
                }
                if(!currentPasscodeValidator.validate(formState.currentPasscode).successful){
                    formState = formState.copy(
                        currentPasscodeError = currentPasscodeValidator.validate(formState.currentPasscode).errorMessage
                    )
                }
                if(!newAndCurrentEqualValidator.validate(formState.newPasscode, formState.currentPasscode).successful){
                    formState = formState.copy(
                        newPasscodeError = newAndCurrentEqualValidator.validate(formState.newPasscode, formState.currentPasscode).errorMessage
                    )
                }
                if(!newPasscodeValidator.validate(formState.newPasscode).successful){
                    formState = formState.copy(
                        newPasscodeError = newPasscodeValidator.validate(formState.newPasscode).errorMessage
                    )
                }
                if(!confirmPasscodeValidator.validate(formState.confirmPasscode).successful){
                    formState = formState.copy(
                        confirmPasscodeError = confirmPasscodeValidator.validate(formState.confirmPasscode).errorMessage
                    )
                }
                if(!newAndConfirmEqualValidator.validate(formState.newPasscode, formState.confirmPasscode).successful){
                    formState = formState.copy(
                        confirmPasscodeError = newAndConfirmEqualValidator.validate(formState.newPasscode, formState.confirmPasscode).errorMessage
                    )
                }
            }else{
                savePin(formState.newPasscode)
            }
        }


    }

    // Enables the passcode flags, stores the new PIN and reloads the stored passcode
    private fun savePin(pin: String) {
        // Runs in viewModelScope, so the coroutine is cancelled along with the ViewModel's scope.
        viewModelScope.launch {
            var passcodeStatus = ((application as IBaseApplication).getDataStore().getBoolean(
                "LOGIN_PIN_PWD_STATUS"))
            // PASS_CODE_ENABLE_STATUS is set only when LOGIN_PIN_PWD_STATUS was false before this
            // save, so a later PIN change leaves that flag as it is.
            if(!passcodeStatus){
                ((application as IBaseApplication).getDataStore().putBoolean(
                    "PASS_CODE_ENABLE_STATUS",true))
            }
            ((application as IBaseApplication).getDataStore().putBoolean(
                "LOGIN_PIN_PWD_STATUS",true))
            ((application as IBaseApplication).getDataStore().putString(
                "PIN_CODE_VALUE",pin))
             // Reading the PIN back makes passcode non-empty, so the next submit or updateErrors
             // takes the change branch and requires the current PIN.
             passcode = (((application as IBaseApplication).getDataStore(). getString(
                "PIN_CODE_VALUE")))

            // Success is posted only after the writes and the read-back above have run in order.
            uiState.value = Result.Success(Unit)
        }
    }





}
