/*
 * Keeps the account set-up form for the ScamWatch service and turns each field change into a new
 * form state. Each change goes through onEvent, which stores the value and then runs that field's
 * validator, so error texts always match the latest input. Monitoring emails are also checked
 * against a list of known entries passed in by the caller. createScamWatchAccount first checks the
 * stored network flag, then sends the form input with the organisation, token and accountId
 * headers. The outcome is published on createAccountResult for the screens and the store to
 * observe.
 */
package app.home

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.SubscriberApiClient
import app.network.error.Result
import app.resources.ResourceIds2
import app.uimodel.ScamWatchIqData
import app.validation.UiText
import app.input.validation.RequiredFieldValidator as NameValidator
import app.input.validation.RequiredTextValidator as SurnameValidator
import app.input.validation.TermsValidator
import app.validation6.NonBlankPatternValidator as ValidIdentifierValidator
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel as Profile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.ScamWatchIQAccountDetail as ScamWatchIqAccountDetail
import model.ScamWatchIqCreateInput

class SetUpAccountViewModel(application: Application) : AuthViewModel(application) {
    private val appInstance = application
    private val repository: SubscriberApiClient
    /**
     * Sent as subscriberId by createScamWatchAccount, so callers set it before creating the
     * account.
     */
    var accountId: String = ""
    /**
     * Compose snapshot state: every copy assigned here replaces the whole form and recomposes any
     * composable reading it.
     */
    var formState by mutableStateOf(SetUpAccountFormState())
    private val firstNameValidator: NameValidator
    private val lastNameValidator: SurnameValidator
    private val emailValidator: ValidIdentifierValidator
    private val accountEmailValidator: ValidIdentifierValidator
    private val termsValidator: TermsValidator
    /**
     * Entries that a new monitoring email must not match; replaced on each
     * onMonitoringEmailChanged call.
     */
    private var scamWatchIqData: List<ScamWatchIqData>? = emptyList()

    /**
     * Starts as true so no offline state shows before the first check.
     */
    private val _networkConnectedState = MutableStateFlow(true)
    val networkConnectedFlow: StateFlow<Boolean> = _networkConnectedState.asStateFlow()

    /**
     * Moves from Initial to Loading to the repository's Result.
     */
    private val _createAccountResult = MutableStateFlow<Result<Any?>>(Result.Initial())
    val createAccountResult: StateFlow<Result<Any?>>
        get() = _createAccountResult.asStateFlow()

    init {
        repository = SubscriberApiClient(application)
        firstNameValidator = NameValidator()
        lastNameValidator = SurnameValidator()
        emailValidator = ValidIdentifierValidator()
        accountEmailValidator = ValidIdentifierValidator()
        termsValidator = TermsValidator()

        // Passes the result flow to the inherited collector under the key "CREATE_ACCOUNT".
        collectFlowsToStore(
            "CREATE_ACCOUNT" to createAccountResult
        )
    }

    /**
     * Puts the flag back to true so observers stop seeing the offline state until the next
     * refresh.
     */
    fun resetNetworkState() {
        _networkConnectedState.value = true
    }

    /**
     * Copies the stored network flag into the flow as well as returning it, so the UI learns about
     * the offline case that blocks a request.
     */
    private fun refreshNetworkState(): Boolean {
        val app = appInstance as IBradavoApplication
        _networkConnectedState.value = app.syncStore.getBoolean("NETWORK_CURRENT_STATE")
        return _networkConnectedState.value
    }

    sealed class SetUpAccountEvent {
        data class FirstNameChanged(val firstName: String) : SetUpAccountEvent()
        data class LastNameChanged(val lastName: String) : SetUpAccountEvent()
        data class MonitoringEmailChanged(val email: String) : SetUpAccountEvent()
        data class AccountEmailChanged(val email: String) : SetUpAccountEvent()
        data class TermsAccepted(val isTermsAccepted: Boolean) : SetUpAccountEvent()
    }

    private fun validateAccountEmail(): Boolean {
        val result = emailValidator.validate(formState.accountEmail)
        formState = formState.copy(
            accountEmailError = result.errorMessage
        )
        return result.successful
    }

    private fun validateFirstName(): Boolean {
        val result = firstNameValidator.validate(formState.firstName)
        formState = formState.copy(firstNameError = result.errorMessage)
        return result.successful
    }
    private fun validateLastName(): Boolean {
        val result = lastNameValidator.validate(formState.lastName)
        formState = formState.copy(lastNameError = result.errorMessage)
        return result.successful
    }
    /**
     * The duplicate check runs after the format check and overwrites its error. So a listed email
     * always shows the "already exists" text, even when it would also fail the format check.
     */
    private fun validateMonitoringEmail(): Boolean {

        Log.d("scamWatchIqDataResponse",scamWatchIqData.toString())
        Log.d("scamWatchIqDataEmail",formState.monitoringEmail)
        val result = emailValidator.validate(formState.monitoringEmail)
        formState = formState.copy(monitoringEmailError = result.errorMessage)

        // With a null or empty list only the validator decides.
        return if (!scamWatchIqData.isNullOrEmpty()){
            // An email that is already in the known list is rejected
            val consumeExists =
                scamWatchIqData?.any {
                    it.email?.trim().equals(formState.monitoringEmail.trim(), ignoreCase = true) }


            Log.d("scamWatchIqDataResponse",consumeExists.toString())

            if (consumeExists == true){
                formState = formState.copy(
                    monitoringEmailError = UiText.ResourceString(ResourceIds2.monitoringEmailAlreadyExists)
                )
                return false
            }else{
                result.successful
            }
        }else{
            result.successful
        }
    }

    /**
     * An unset (null) flag is validated as false. The stored flag then becomes the validator's
     * verdict rather than the raw input.
     */
    private fun validateTerms(): Boolean {
        val result = termsValidator.validate(formState.isTermsAccepted == true)
        formState = formState.copy(isTermsAccepted = result.successful)
        return result.successful
    }

    /**
     * Each branch stores the new value before validating, because the validators read it back from
     * formState.
     */
    fun onEvent(event: SetUpAccountEvent) {
        when (event) {
            is SetUpAccountEvent.FirstNameChanged -> {
                formState = formState.copy(firstName = event.firstName)
                validateFirstName()
            }
             is SetUpAccountEvent.LastNameChanged -> {
                formState = formState.copy(lastName = event.lastName)
                validateLastName()
            }
            is SetUpAccountEvent.MonitoringEmailChanged -> {
                formState = formState.copy(monitoringEmail = event.email)
                validateMonitoringEmail()
            }
            is SetUpAccountEvent.AccountEmailChanged -> {
                formState = formState.copy(accountEmail = event.email)
                validateAccountEmail()
            }
            is SetUpAccountEvent.TermsAccepted -> {
                formState = formState.copy(isTermsAccepted = event.isTermsAccepted)
                validateTerms()
            }
        }
    }

    /**
     * Missing profile values become empty strings and still pass through the same validation as
     * typed input, so their error texts are set too.
     */
    fun populateFromProfile(profile: Profile?) {
        val userFirstName = profile?.user?.firstName
        val userLastName =  profile?.user?.lastName
        val userEmail =  profile?.user?.email
        onFirstNameChanged(userFirstName ?: "")
        onLastNameChanged(userLastName ?: "")
        onAccountEmailChanged(userEmail ?: "")
    }

    fun populateFromAccountDetail(scamWatchIQAccountDetail: ScamWatchIqAccountDetail) {
        onFirstNameChanged(scamWatchIQAccountDetail.firstName ?: "")
        onLastNameChanged(scamWatchIQAccountDetail.lastName ?: "")
        onAccountEmailChanged(scamWatchIQAccountDetail.accountEmail ?: "")
    }

    // The screens set the whole form at once, as when clearing the monitoring email.
    fun updateFormState(state: SetUpAccountFormState) {
        formState = state
    }

    fun onAccountEmailChanged(email: String) {
        onEvent(SetUpAccountEvent.AccountEmailChanged(email))
    }

    fun onFirstNameChanged(firstName: String) {
        onEvent(SetUpAccountEvent.FirstNameChanged(firstName))
    }

    fun onLastNameChanged(lastName: String) {
        onEvent(SetUpAccountEvent.LastNameChanged(lastName))
    }

    /**
     * The list must be stored first, because the event's validation reads this field.
     */
    fun onMonitoringEmailChanged(email: String, scamWatchIqData: List<ScamWatchIqData>?) {
        this.scamWatchIqData = scamWatchIqData
        onEvent(SetUpAccountEvent.MonitoringEmailChanged(email))
    }

    fun onTermsAccepted(accepted: Boolean) {
        onEvent(SetUpAccountEvent.TermsAccepted(accepted))
    }

    /**
     * The result is published asynchronously; callers watch createAccountResult instead of a
     * return value.
     */
    fun createScamWatchAccount(
        token: String,
        clientId: String,
        scamWatchIQCreateInput: ScamWatchIqCreateInput
    ) {
        // When offline, nothing is launched and createAccountResult keeps its previous value; only
        // networkConnectedFlow changes.
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            _createAccountResult.value = Result.Loading()
            // Loading is set before these reads, so observers see it even while the token lookup
            // below suspends.
            val orgID = (appInstance as IBradavoApplication).keyValueStore.get("orgID")
            // first() suspends until the token flow emits at least once.
            val accessToken = profileRepository.tokenFlow.first().accessToken

            val result = repository.putWithOrgHeaders(
                accessToken = accessToken,
                sdkClientId = clientId,
                organizationId = orgID,
                subscriberId = accountId,
                scamWatchIqInput = scamWatchIQCreateInput
            )
            // Errors are tracked with the endpoint path before the result is published, so both
            // happen on every failed call.
            if (result is Result.Error) {
                trackApiError("v1/foundation/subscriber-systems/edge-suites/scamwatch-service", result)
            }
            _createAccountResult.value = result
        }
    }
}
